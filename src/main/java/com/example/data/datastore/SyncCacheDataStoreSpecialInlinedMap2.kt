package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences emission to the offline-cached flag; the source is collected only when
 * this flow is.
 */
class SyncCacheDataStoreSpecialInlinedMap2( 
    private val thisUnsafeTransformInlined: Flow<Preferences> 
) : Flow<Boolean> { 
    override suspend fun collect( collector: FlowCollector<Boolean> 
    ) { 
        thisUnsafeTransformInlined.collect(  SyncCacheDataStoreSpecialInlinedMap22( collector )  ) 
    } 
}
