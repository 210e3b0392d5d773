/*
 * Handles any Throwable from a Preferences flow by emitting empty preferences instead of passing
 * the error on.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import kotlinx.coroutines.flow.FlowCollector

private suspend fun cachedCategoryDataFlowOnError(collector: FlowCollector<Preferences>, e: Throwable) {
        collector.emit(emptyPreferences())
    }
