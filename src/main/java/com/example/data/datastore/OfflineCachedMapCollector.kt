/*
 * Forwards each preferences snapshot downstream as its offline-cached flag, one value per
 * snapshot.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class OfflineCachedMapCollector( 
    private val downstream: FlowCollector<Boolean> 
) : FlowCollector<Preferences> { 
    override suspend fun emit(value: Preferences) { 
        // An absent flag key emits false instead of skipping the snapshot.
        return downstream.emit( 
            value[SyncCacheDataStore.KEY_IS_OFFLINE_CACHED] ?: false 
        ) 
    } 
}
