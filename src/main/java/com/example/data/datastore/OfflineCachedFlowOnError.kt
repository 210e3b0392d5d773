/*
 * Keeps the offline-cache Preferences flow running after read failures: an IOException yields
 * empty preferences, while other exceptions propagate.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

private suspend fun offlineCachedFlowOnError(collector: FlowCollector<Preferences>, exception: Throwable) {
                if (exception is IOException) {
                    collector.emit(emptyPreferences())
                } else {
                    // Any non-IO Throwable, such as a CancellationException, is passed on
                    // unchanged.
                    throw exception
                }
            }
