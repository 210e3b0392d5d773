package com.example.data.remote

import com.example.data.CalendarEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun SyncRepository.saveCalendarEvent(event: Any) {
    withContext(Dispatchers.IO) {
        if (event is CalendarEvent) {
            // Loads every local event to pick EDIT or ADD, so existence is judged only by the
            // local table.
            val localEvents = calendarEventDao.getAllEventsSync()
            val exists = localEvents.any { it.id == event.id }
            val action = if (exists) "EDIT" else "ADD"
            val jsonData = JSONObject().apply {
                put("id", event.id)
                put("title", event.title)
                put("description", event.description)
                put("date", event.date)
                put("month", event.month)
                put("className", event.className)
                put("category", event.category)
            }
            // This runs before the local insert and is not caught here. If it throws, the local
            // table stays unchanged and the caller gets the exception.
            executeGasAction(action, "CalendarEvents", "id", event.id.toString(), jsonData)
            calendarEventDao.insertEvent(event)
            syncCalendarEvents()
        }
    }
}
