/*
 * Builds an edit block that sets only the global last-sync timestamp and sets the offline-cached
 * flag to true.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

fun saveLastSyncTimestamp( timestamp: Long): suspend (MutablePreferences).() -> Unit = {
        this[SyncCacheDataStore.KEY_LAST_SYNC_TIMESTAMP] = timestamp
        this[SyncCacheDataStore.KEY_IS_OFFLINE_CACHED] = true
    }
