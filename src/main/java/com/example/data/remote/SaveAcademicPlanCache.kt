/*
 * Saves the plans to the sync cache, then stamps this category's last sync time; if the cache save
 * throws, the timestamp is not updated.
 */
package com.example.data.remote

import com.example.data.AcademicData

suspend fun saveAcademicPlanCache(plans: List<AcademicData>, repository: SyncRepository) {
    // Save cache
    repository.syncCacheDataStore.saveAcademicPlanCache(plans)

    // Update timestamp
    repository.syncCacheDataStore.saveCategoryLastSyncTimestamp("Annual_Academic_Plan", System.currentTimeMillis())
}
