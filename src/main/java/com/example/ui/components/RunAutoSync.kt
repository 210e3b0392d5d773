package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.data.remote.SyncRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns at once; the work runs in coroutineScope, so cancelling that scope stops the sync
 * partway.
 */
fun runAutoSync(
    coroutineScope: CoroutineScope,
    syncRepo: SyncRepository,
    onSyncCompleted: () -> Unit,
    onDismiss: () -> Unit,
    isProcessing: MutableState<Boolean>,
    processingMessage: MutableState<String>,
) {
    coroutineScope.launch {
        isProcessing.value = true
        processingMessage.value = "Executing auto-sync with Firestore..."
        // The four syncs run in this order; a throw from any of them skips the syncs after it.
        try {
            syncRepo.syncCalendarEvents()
            syncRepo.syncAcademicPlan()
            syncRepo.syncLevelIncharges()
            syncRepo.syncSubjectExperts()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed sync ends the run; the callbacks below still run.
        } finally {
            isProcessing.value = false
        }
        // onSyncCompleted runs before onDismiss, and only after isProcessing is cleared.
        onSyncCompleted()
        onDismiss()
    }
}
