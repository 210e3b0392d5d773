/*
 * Forwards each preferences snapshot downstream as its last-sync timestamp, one value per
 * snapshot.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class LastSyncTimestampMapCollector( 
    private val downstream: FlowCollector<Long> 
) : FlowCollector<Preferences> { 
    override suspend fun emit(value: Preferences) { 
        // An absent timestamp key emits 0L instead of skipping the snapshot.
        return downstream.emit( 
            value[SyncCacheDataStore.KEY_LAST_SYNC_TIMESTAMP] ?: 0L 
        ) 
    } 
}
