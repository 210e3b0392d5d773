/*
 * Immutable snapshot of a sync verification, whose defaults describe an up-to-date state with no
 * recorded sync, no warnings and no error; it also renders the last sync time for display.
 */
package com.example.data.remote

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class SyncVerificationReport(
    val status            : SyncQualityStatus = SyncQualityStatus.UP_TO_DATE,
    val lastSyncTimestamp : Long              = 0L,
    val recordCounts      : SyncRecordCounts  = SyncRecordCounts(),
    val warnings          : List<String>      = emptyList(),
    val isVerifying       : Boolean           = false,
    val lastSyncErrorMessage : String?        = null,
    val datasetHash         : String          = ""
) {
    fun getFormattedLastSyncDate(): String {
        // A zero or negative timestamp means no sync has happened yet.
        if (lastSyncTimestamp <= 0L) return "Never"
        return SimpleDateFormat("MMM d, yyyy • hh:mm a", Locale.getDefault())
            .format(Date(lastSyncTimestamp))
    }
}
