/*
 * Launches a coroutine that sets the processing flag and message, awaits resolveAllKeepLocal on
 * the conflict manager, clears the flag and then notifies the caller.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.data.remote.OfflineConflictManager
import com.example.data.remote.SyncRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun pushAllLocalChanges(
    coroutineScope: CoroutineScope,
    conflictManager: OfflineConflictManager,
    syncRepo: SyncRepository,
    onSyncCompleted: () -> Unit,
    isProcessing: MutableState<Boolean>,
    processingMessage: MutableState<String>,
) {
    coroutineScope.launch {
        isProcessing.value = true
        processingMessage.value = "Pushing all local offline changes to Firestore..."
        conflictManager.resolveAllKeepLocal(syncRepo)
        isProcessing.value = false
        // Runs last, once the resolution has returned and isProcessing is false again.
        onSyncCompleted()
    }
}
