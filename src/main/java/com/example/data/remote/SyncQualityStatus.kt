package com.example.data.remote

/**
 * Sync quality status representing the health of the current academic plan sync.
 */
enum class SyncQualityStatus(val label: String) {
    /**
     * Each label is display text, separate from the constant name.
     */
    UP_TO_DATE("Up to Date"),
    UPDATE_AVAILABLE("Update Available"),
    SYNC_FAILED("Sync Failed"),
    OFFLINE_USING_CACHE("Offline — Using Last Synced Data")
}
