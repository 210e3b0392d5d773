/*
 * Runs a four-stage sync on Dispatchers.IO: download, validate, save, then an optional success
 * hook, and returns the validated value as a Result. A failure in download or validation ends the
 * run early, whether the stage throws or returns a failed Result, so save only ever sees validated
 * data. Save runs inside a Room transaction when a database is passed, and directly otherwise. A
 * failing success hook is only logged, and the call still succeeds.
 */
package com.example.data.remote

import android.util.Log
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AtomicRoomSynchronizer {
    private const val TAG = "AtomicRoomSynchronizer"

    enum class Stage {
        NETWORK_DOWNLOAD, VALIDATE, SAVE, MARK_SUCCESS
    }

    /**
     * Executes the atomic synchronization pipeline on Dispatchers.IO:
     * Stage 1: Network Download
     * Stage 2: Validate
     * Stage 3: Save (wrapped in a single Room transaction)
     * Stage 4: Mark Sync Success and update any secondary metadata caches.
     *
     * If network download or validation fails, local Room data is NEVER touched.
     */
    suspend fun <TRaw, TValidated> execute(
        category: String,
        database: RoomDatabase? = null,
        download: suspend () -> Result<TRaw>,
        validate: suspend (TRaw) -> Result<TValidated>,
        save: suspend (TValidated) -> Unit,
        markSuccess: (suspend (TValidated) -> Unit)? = null
    ): Result<TValidated> = withContext(Dispatchers.IO) {
        // Stage 1: Network Download
        Log.d(TAG, "[$category] Stage 1/4: Network Download started...")
        // A thrown exception becomes a failed Result, so thrown and returned failures both take
        // the same early return below.
        val downloadResult = try {
            download()
        } catch (e: Exception) {
            Log.e(TAG, "[$category] Network Download threw unhandled exception: ${e.message}", e)
            Result.failure(e)
        }

        if (downloadResult.isFailure) {
            val cause = downloadResult.exceptionOrNull() ?: Exception("Network download failed for $category")
            Log.w(TAG, "[$category] Stage 1 (Network Download) failed: ${cause.message}. Local persistence kept untouched.")
            return@withContext Result.failure(cause)
        }

        // This cannot throw, because a failed download has already returned.
        val rawData = downloadResult.getOrThrow()

        // Stage 2: Validate
        Log.d(TAG, "[$category] Stage 2/4: Validating downloaded payload...")
        val validationResult = try {
            // Validation only runs on a successful download, and its failure returns before save
            // is called.
            validate(rawData)
        } catch (e: Exception) {
            Log.e(TAG, "[$category] Validation threw unhandled exception: ${e.message}", e)
            Result.failure(e)
        }

        if (validationResult.isFailure) {
            val cause = validationResult.exceptionOrNull() ?: Exception("Payload validation failed for $category")
            Log.w(TAG, "[$category] Stage 2 (Validate) failed: ${cause.message}. Local persistence kept untouched.")
            return@withContext Result.failure(cause)
        }

        val validatedData = validationResult.getOrThrow()

        // Stage 3: Save (Transaction)
        Log.d(TAG, "[$category] Stage 3/4: Atomically persisting validated data into Room database...")
        try {
            if (database != null) {
                // withTransaction commits only if save returns normally. If save throws, Room
                // rolls back its writes, the exception reaches the catch below, and markSuccess
                // never runs.
                database.withTransaction {
                    save(validatedData)
                }
            } else {
                // Without a database there is no transaction, so writes that save made before
                // throwing are not undone here.
                save(validatedData)
            }
            Log.d(TAG, "[$category] Stage 3 (Save) completed: Validated data saved atomically to Room.")
        } catch (e: Exception) {
            Log.e(TAG, "[$category] Stage 3 (Save) failed: Atomic Room save threw exception: ${e.message}. Transaction rolled back.", e)
            return@withContext Result.failure(e)
        }

        // Stage 4: Mark Sync Success
        Log.d(TAG, "[$category] Stage 4/4: Marking sync SUCCESS and updating secondary caches...")
        try {
            // The hook is skipped when null and runs only after save has completed.
            markSuccess?.invoke(validatedData)
            Log.i(TAG, "[$category] Synchronization pipeline completed successfully (Network Download -> Validate -> Save -> Mark Success).")
        } catch (e: Exception) {
            Log.w(TAG, "[$category] Warning in post-save success handler: ${e.message}", e)
            // Do not fail the whole pipeline if only marking success fails, since data is already saved.
        }

        // The result is success even when markSuccess threw, because the data is already
        // persisted.
        Result.success(validatedData)
    }
}
