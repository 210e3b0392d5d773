/*
 * Turns the keep-local choice for one offline edit record into a () -> Unit value; each call
 * launches a coroutine in the given scope, sets the shared processing flag and message, awaits the
 * keep-local resolution, then clears the flag.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.data.remote.OfflineConflictManager
import com.example.data.remote.OfflineEditRecord
import com.example.data.remote.SyncRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KeepLocalAction(
    private val coroutineScope: CoroutineScope,
    private val record: OfflineEditRecord,
    private val conflictManager: OfflineConflictManager,
    private val syncRepo: SyncRepository,
    private val isProcessing: MutableState<Boolean>,
    private val processingMessage: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        // invoke returns before any of this work begins.
        coroutineScope.launch {
            isProcessing.value = true
            processingMessage.value = "Applying local change for '${record.title}'..."
            conflictManager.resolveKeepLocal(record, syncRepo)
            isProcessing.value = false
        }
    }
}
