package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class SyncCacheDataStoreSpecialInlinedMap12( 
    private val thisUnsafeFlow: FlowCollector<Long> 
) : FlowCollector<Preferences> { 
    /**
     * A missing last-sync key is emitted as 0L, so collectors always receive a value.
     */
    override suspend fun emit(value: Preferences) { 
        return thisUnsafeFlow.emit( 
            value[SyncCacheDataStore.KEY_LAST_SYNC_TIMESTAMP] ?: 0L 
        ) 
    } 
}
