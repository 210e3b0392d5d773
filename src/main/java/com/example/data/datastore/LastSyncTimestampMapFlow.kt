/*
 * Wraps a preferences flow as a Flow of last-sync timestamps; each collect call collects the
 * upstream afresh through a mapping collector.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastSyncTimestampMapFlow( 
    private val upstream: Flow<Preferences> 
) : Flow<Long> { 
    override suspend fun collect( collector: FlowCollector<Long> 
    ) { 
        upstream.collect(  LastSyncTimestampMapCollector( collector )  ) 
    } 
}
