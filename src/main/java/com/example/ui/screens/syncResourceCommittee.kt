/*
 * Fetches resource committee members through the sync repository while a syncing flag is raised,
 * then shows success or the failure's message in a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.remote.SyncRepository

suspend fun syncResourceCommittee(
    syncRepo: SyncRepository,
    context: Context,
    isSyncing: MutableState<Boolean>
) {
    isSyncing.value = true
    val result = syncRepo.fetchAndSyncResourceCommitteeMembers()
    // The flag is cleared before the result is checked, so a failed sync also ends the syncing
    // state.
    isSyncing.value = false
    if (result.isSuccess) {
        Toast.makeText(context, "Resource Committee synced from Google Sheets!", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "Sync failed: ${result.exceptionOrNull()?.message}", Toast.LENGTH_LONG).show()
    }
}
