/*
 * Recovers from any Throwable in the cached-category preferences flow by emitting empty
 * preferences rather than rethrowing.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import kotlinx.coroutines.flow.FlowCollector

private suspend fun cachedCategoryDataPrefsOnError(collector: FlowCollector<Preferences>, e: Throwable) {
        collector.emit(emptyPreferences())
    }
