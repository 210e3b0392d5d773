/*
 * Treats any Throwable from the per-category last-sync preferences flow as no data, emitting empty
 * preferences instead.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import kotlinx.coroutines.flow.FlowCollector

private suspend fun categoryLastSyncPrefsOnError(collector: FlowCollector<Preferences>, e: Throwable) {
            collector.emit(emptyPreferences())
        }
