/*
 * Bulk-syncs validated plans into the local database, then checks that the table is non-empty
 * before logging the counts.
 */
package com.example.data.remote

import android.util.Log

import com.example.data.AcademicData

suspend fun reconcileAcademicPlan(plans: List<AcademicData>, repository: SyncRepository) {
    // Sync & reconcile in the local database
    val changedCount = repository.academicDao.syncAcademicPlanBulk(plans, true)
    val finalCount = repository.academicDao.getCount()
    // A zero row count after the sync is treated as a failed save and thrown, not logged.
    if (finalCount == 0) {
        throw IllegalStateException("Verification failed: Local database save did not register records.")
    }
    Log.i(repository.TAG, "Academic Plan synced & reconciled: ${plans.size} records, $changedCount updated/inserted/purged, DB count: $finalCount.")
}
