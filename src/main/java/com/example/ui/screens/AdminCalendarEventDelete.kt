/*
 * Deletes one calendar event from the repository by its id, then confirms with a short toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.data.CalendarEvent
import com.example.data.DataRepository

suspend fun adminCalendarEventDelete(repository: DataRepository, event: CalendarEvent, context: Context) {
    repository.deleteCalendarEvent(event.id)
    Toast.makeText(context, "Event deleted", Toast.LENGTH_SHORT).show()
}
