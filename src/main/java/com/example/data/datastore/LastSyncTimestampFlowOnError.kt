/*
 * Recovers only from IOException in a Preferences flow by emitting empty preferences; every other
 * Throwable is rethrown.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

private suspend fun lastSyncTimestampFlowOnError(collector: FlowCollector<Preferences>, exception: Throwable) {
                if (exception is IOException) {
                    collector.emit(emptyPreferences())
                } else {
                    // Rethrowing keeps non-IO failures, including cancellation, visible to the
                    // collector.
                    throw exception
                }
            }
