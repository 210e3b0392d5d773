/*
 * Outcome of evaluateSyncStatus for one file, which returns NEW, CHANGED or ALREADY_SYNCED.
 */
package com.example.data.remote

enum class SmartSyncItemStatus {
    NEW,
    CHANGED,
    ALREADY_SYNCED,
    ERROR_UNMATCHED
}
