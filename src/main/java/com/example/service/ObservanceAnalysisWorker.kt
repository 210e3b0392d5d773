/*
 * Runs a background pass that loads every stored academic entry and asks
 * AcademicConnectionRepository for each entry's connections, keeping only a running total that it
 * logs. enqueue schedules the work as unique one-time work under WORK_NAME, and doWork then reads
 * the DAO synchronously on the IO dispatcher. A stop requested mid-loop ends the run with failure,
 * cancellation is rethrown, and any other exception asks WorkManager to retry.
 */
package com.example.service

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.AcademicApp
import com.example.data.AcademicConnectionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class ObservanceAnalysisWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Runs on Dispatchers.IO because getAllAcademicDataSync is a blocking synchronous read.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Starting Background Analysis Service for Observances...")
            val app = applicationContext as AcademicApp
            val dao = app.database.academicDao()
            
            val allData = dao.getAllAcademicDataSync()
            val connectionRepo = AcademicConnectionRepository.getInstance(applicationContext)
            
            Log.d(TAG, "Fetched ${allData.size} academic entries for analysis.")
            if (allData.isEmpty()) {
                Log.d(TAG, "No academic data available to analyze.")
                return@withContext Result.success()
            }
            
            var matchCount = 0
            for (data in allData) {
                // Checked once per entry, so a stopped worker exits between units but not in the
                // middle of a repository call.
                if (isStopped) {
                    Log.d(TAG, "Observance background analysis worker stopped during processing loop.")
                    return@withContext Result.failure()
                }
                
                val matches = connectionRepo.getAcademicConnectionsForUnit(data)
                matchCount += matches.size
            }
            
            Log.d(TAG, "Background Analysis complete. Extracted $matchCount observances across ${allData.size} units.")
            Result.success()
        } catch (e: CancellationException) {
            Log.d(TAG, "Observance background analysis worker was cancelled.")
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Error executing background analysis service", e)
            // Any other failure, such as a database error, reschedules the work under
            // WorkManager's backoff.
            Result.retry()
        }
    }

    companion object {
        private const val TAG = "ObservanceWorker"
        const val WORK_NAME = "observance_background_analysis_service"

        fun enqueue(context: Context) {
            // Network is explicitly not required; the only gate is that the battery is not low.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .setRequiresBatteryNotLow(true)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(ObservanceAnalysisWorker::class.java)
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    }
}
