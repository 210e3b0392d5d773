/*
 * Hands the calendar events to calendarEventDao's bulk sync in a single call.
 */
package com.example.data.remote

import com.example.data.CalendarEvent

internal suspend fun SyncRepository.storeCalendarEvents(events: List<CalendarEvent>) {
    calendarEventDao.syncEventsBulk(events)
}
