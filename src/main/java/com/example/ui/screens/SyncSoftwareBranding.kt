/*
 * Runs a branding sync through the repository, turns the syncing flag off, and reports the outcome
 * as a toast or as an error message.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.remote.SyncRepository

suspend fun syncSoftwareBranding(
    syncRepo: SyncRepository,
    context: Context,
    isSyncing: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    val result = syncRepo.syncSoftwareBranding()
    isSyncing.value = false
    if (result.isSuccess) {
        Toast.makeText(context, "Branding Synced!", Toast.LENGTH_SHORT).show()
    } else {
        // A failure with no exception message shows "Sync failed: null".
        errorMessage.value = "Sync failed: ${result.exceptionOrNull()?.message}"
    }
}
