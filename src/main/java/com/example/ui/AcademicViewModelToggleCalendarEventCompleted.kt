package com.example.ui

import com.example.data.CalendarEvent

internal suspend fun toggleCalendarEventCompletedBody(
    event: CalendarEvent,
    model: AcademicViewModel
) {
    val updated = event.copy(isCompleted = !event.isCompleted)
    model.repository.updateCalendarEvent(updated)
    // If the local update throws, the sync save never runs.
    model.syncManager.getSyncRepository().saveCalendarEvent(updated)
}
