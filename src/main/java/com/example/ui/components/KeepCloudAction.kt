/*
 * Turns the keep-cloud choice for one offline edit record into a () -> Unit value that can serve
 * as any no-argument callback; each call launches a coroutine that wraps the conflict manager's
 * keep-cloud resolution in the shared processing flag and message.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.data.remote.OfflineConflictManager
import com.example.data.remote.OfflineEditRecord
import com.example.data.remote.SyncRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KeepCloudAction(
    private val coroutineScope: CoroutineScope,
    private val record: OfflineEditRecord,
    private val conflictManager: OfflineConflictManager,
    private val syncRepo: SyncRepository,
    private val isProcessing: MutableState<Boolean>,
    private val processingMessage: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            isProcessing.value = true
            processingMessage.value = "Discarding local edit for '${record.title}'..."
            conflictManager.resolveKeepCloud(record, syncRepo)
            // Cleared only once resolveKeepCloud returns.
            isProcessing.value = false
        }
    }
}
