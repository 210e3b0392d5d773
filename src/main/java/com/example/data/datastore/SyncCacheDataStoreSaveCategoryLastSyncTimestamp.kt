/*
 * Builds an edit block that stamps one category's sync time, plus the global timestamp and offline
 * flag, leaving that category's stored JSON and hash unchanged.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

fun saveCategoryLastSyncTimestamp( category: String, timestamp: Long): suspend (MutablePreferences).() -> Unit = {
        this[SyncCacheDataStore.categoryTimestampKey(category)] = timestamp
        this[SyncCacheDataStore.KEY_LAST_SYNC_TIMESTAMP] = timestamp
        this[SyncCacheDataStore.KEY_IS_OFFLINE_CACHED] = true
    }
