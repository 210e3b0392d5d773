/*
 * Maps each Preferences snapshot to the cached JSON string of one category and passes it
 * downstream, emitting null when nothing is stored.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class CachedCategoryDataMapCollector(
    private val downstream: FlowCollector<String?>,
    private val category: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        var jsonData = value[SyncCacheDataStore.categoryKey(category)]
        // Fall back to the dedicated keys when no category entry exists
        if (jsonData == null) {
            // Matching ignores case, so "calendarevents" also falls back to
            // KEY_CALENDAR_EVENTS_JSON.
            if (category.equals("CalendarEvents", ignoreCase = true)) {
                jsonData = value[SyncCacheDataStore.KEY_CALENDAR_EVENTS_JSON]
            } else if (category.equals("Annual_Academic_Plan", ignoreCase = true)) {
                jsonData = value[SyncCacheDataStore.KEY_ACADEMIC_PLAN_JSON]
            }
        }
        // Emits once per upstream snapshot, even when the value has not changed.
        downstream.emit(jsonData)
    }
}
