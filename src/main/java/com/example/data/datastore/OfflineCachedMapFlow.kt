/*
 * Wraps a preferences flow as a Flow of offline-cached flags; each collect call collects the
 * upstream afresh through a mapping collector.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OfflineCachedMapFlow( 
    private val upstream: Flow<Preferences> 
) : Flow<Boolean> { 
    override suspend fun collect( collector: FlowCollector<Boolean> 
    ) { 
        upstream.collect(  OfflineCachedMapCollector( collector )  ) 
    } 
}
