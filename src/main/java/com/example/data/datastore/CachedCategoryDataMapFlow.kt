/*
 * Wraps a Preferences flow as a Flow<String?>; when collected, it sends every upstream snapshot
 * through CachedCategoryDataMapCollector for the given category.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class CachedCategoryDataMapFlow(
    private val upstream: Flow<Preferences>,
    private val category: String
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream
            .collect(CachedCategoryDataMapCollector(collector, category))
    }
}
