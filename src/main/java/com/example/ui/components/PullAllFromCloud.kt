/*
 * Launches a coroutine that runs the conflict manager's resolveAllKeepCloud while the shared
 * processing flag is raised, then clears the flag and notifies the caller.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.data.remote.OfflineConflictManager
import com.example.data.remote.SyncRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun pullAllFromCloud(
    coroutineScope: CoroutineScope,
    conflictManager: OfflineConflictManager,
    syncRepo: SyncRepository,
    onSyncCompleted: () -> Unit,
    isProcessing: MutableState<Boolean>,
    processingMessage: MutableState<String>,
) {
    coroutineScope.launch {
        isProcessing.value = true
        processingMessage.value = "Pulling all cloud data into local Room cache..."
        conflictManager.resolveAllKeepCloud(syncRepo)
        isProcessing.value = false
        // Called after the flag is cleared, so the callback sees isProcessing as false.
        onSyncCompleted()
    }
}
