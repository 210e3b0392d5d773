/*
 * Saves the calendar events to the sync cache, stamps the CalendarEvents category with the current
 * time, then invalidates the academic connection repository's cache.
 */
package com.example.data.remote

import com.example.data.AcademicConnectionRepository
import com.example.data.CalendarEvent

internal suspend fun SyncRepository.cacheCalendarEvents(events: List<CalendarEvent>) {
    syncCacheDataStore.saveCalendarEventsCache(events)
    val now = System.currentTimeMillis()
    syncCacheDataStore.saveCategoryLastSyncTimestamp("CalendarEvents", now)
    AcademicConnectionRepository.getInstance(context).invalidateCache()
}
