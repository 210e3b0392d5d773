/*
 * Runs data synchronization through a repository on a background IO scope and publishes its state
 * as read-only flows for observers. A quick sync moves the status from IDLE to SYNCING and then to
 * SUCCESS or ERROR. It forwards progress and task text from the repository, records the completion
 * time on success, and passes the outcome to a verification manager. Three seconds later the
 * status returns to IDLE unless a newer sync has started. Syncs are requested on collection
 * changes or by a repeating three-minute loop, and a request made while one is running is dropped,
 * not queued.
 */
package com.example.data.remote

import android.content.Context
import android.util.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SyncManager(
    private val context: Context,
    val syncRepository: SyncRepository
) {
    private val TAG = "SyncManager"

    /**
     * SupervisorJob keeps one failed sync coroutine from cancelling the whole scope, so later
     * syncs can still launch here.
     */
    private val syncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Verification manager for tracking sync quality
    val verificationManager = AcademicPlanSyncVerificationManager(context)

    init {
        // Initial sync quality check with no known sync outcome
        syncScope.launch {
            verificationManager.verifySyncQuality(lastSyncSuccess = null)
        }
    }

    private val _syncStatus = MutableStateFlow(SyncStatus.IDLE)
    val syncStatus: StateFlow<SyncStatus> = _syncStatus.asStateFlow()

    private val _syncProgress = MutableStateFlow(0f)
    val syncProgress: StateFlow<Float> = _syncProgress.asStateFlow()

    private val _currentSyncTask = MutableStateFlow("")
    val currentSyncTask: StateFlow<String> = _currentSyncTask.asStateFlow()

    private val _lastSyncTimestamp = MutableStateFlow(0L)
    val lastSyncTimestamp: StateFlow<Long> = _lastSyncTimestamp.asStateFlow()

    /**
     * Quick sync: runs in background, syncing all data through the repository
     * and verifying sync quality afterwards.
     */
    fun performQuickSync() {
        syncScope.launch {
            // getAndUpdate sets SYNCING and returns the previous value in one atomic step, so of
            // two concurrent calls only one proceeds. The other returns before the try block, so
            // it leaves the running sync's state alone and runs no finally block.
            if (_syncStatus.getAndUpdate { SyncStatus.SYNCING } == SyncStatus.SYNCING) return@launch

            _syncProgress.value = 0f
            _currentSyncTask.value = "Starting sync..."

            try {
                Log.d(TAG, "Starting quick synchronization with Google Apps Script backend...")
                // The callback receives progress and a task label from the repository and mirrors
                // them into the flows while the sync runs.
                val res = syncRepository.syncAll { progress, task ->
                    _syncProgress.value = progress
                    _currentSyncTask.value = task
                }
                if (res.isSuccess) {
                    _syncProgress.value = 1.0f
                    _currentSyncTask.value = "Verifying data quality..."
                    // SUCCESS is published before verification runs, so observers see success
                    // while the task text still shows the verifying message.
                    _syncStatus.value = SyncStatus.SUCCESS
                    _lastSyncTimestamp.value = System.currentTimeMillis()
                    Log.d(TAG, "Quick sync completed successfully. Starting verification...")
                    verificationManager.verifySyncQuality(lastSyncSuccess = true)
                } else {
                    _syncStatus.value = SyncStatus.ERROR
                    val errorMsg = res.exceptionOrNull()?.message ?: "Quick sync failed"
                    Log.w(TAG, "Quick sync completed with partial/full errors: $errorMsg. Silently retaining existing offline data.")
                    verificationManager.verifySyncQuality(lastSyncSuccess = false, errorMessage = errorMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception during quick sync. Silently retaining existing offline data.", e)
                _syncStatus.value = SyncStatus.ERROR
                verificationManager.verifySyncQuality(lastSyncSuccess = false, errorMessage = e.message)
            } finally {
                // Auto-reset status back to IDLE after a short delay so signal indicators return to normal
                delay(3000)
                // Example: one sync finishes at 0 s and another starts at 1 s, setting SYNCING. At
                // 3 s this check skips the reset, so the newer sync's status and task text stay in
                // place.
                if (_syncStatus.value != SyncStatus.SYNCING) {
                    _syncStatus.value = SyncStatus.IDLE
                    _currentSyncTask.value = ""
                }
            }
        }
    }

    /**
     * Triggers a quick sync after a collection has changed.
     */
    fun markCollectionUpdated(collection: String) {
        Log.d(TAG, "Collection marked updated: $collection. Triggering sync...")
        performQuickSync()
    }

    private var autoSyncJob: Job? = null

    /**
     * Starts a background quick synchronization loop every 3 minutes.
     */
    fun startAutoSync() {
        // Cancelling the previous loop keeps repeated calls down to a single loop. Syncs that loop
        // already launched keep running, because each is a child of syncScope rather than of this
        // job.
        autoSyncJob?.cancel()
        autoSyncJob = syncScope.launch {
            Log.d(TAG, "Starting quick automatic background sync loop...")

            // Run a quick sync immediately
            performQuickSync()

            while (isActive) {
                // Check and sync remote data every 3 minutes
                delay(TimeUnit.MINUTES.toMillis(3))

                try {
                    performQuickSync()
                } catch (e: Exception) {
                    // Silently suppress any background errors
                }
            }
        }
    }
}
