package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences emission to the last-sync timestamp, acting as a map over the source flow.
 */
class SyncCacheDataStoreSpecialInlinedMap1( 
    private val thisUnsafeTransformInlined: Flow<Preferences> 
) : Flow<Long> { 
    override suspend fun collect( collector: FlowCollector<Long> 
    ) { 
        thisUnsafeTransformInlined.collect(  SyncCacheDataStoreSpecialInlinedMap12( collector )  ) 
    } 
}
