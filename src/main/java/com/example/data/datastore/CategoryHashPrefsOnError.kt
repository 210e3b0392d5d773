/*
 * Treats any Throwable from the category-hash preferences flow as no data by emitting empty
 * preferences.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import kotlinx.coroutines.flow.FlowCollector

private suspend fun categoryHashPrefsOnError(collector: FlowCollector<Preferences>, e: Throwable) {
            collector.emit(emptyPreferences())
        }
