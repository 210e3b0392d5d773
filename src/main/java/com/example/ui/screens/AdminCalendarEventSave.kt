/*
 * Builds a CalendarEvent from the dialog's state fields, writes it to the local repository and,
 * when a SyncRepository is supplied, to that as well. It then closes the dialog, clears the inputs
 * and shows whether an event was added or updated.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.CalendarEvent
import com.example.data.DataRepository
import com.example.data.remote.SyncRepository

suspend fun adminCalendarEventSave(
    repository: DataRepository,
    syncRepo: SyncRepository?,
    context: Context,
    event: MutableState<CalendarEvent?>,
    title: MutableState<String>,
    date: MutableState<String>,
    month: MutableState<String>,
    description: MutableState<String>,
    showDialog: MutableState<Boolean>
) {
    // A null event means a new entry with id 0 and category "Academic"; an existing event keeps
    // its id and category.
    val newEvent = CalendarEvent(
        id = event.value?.id ?: 0,
        title = title.value,
        description = description.value,
        date = date.value,
        month = month.value,
        category = event.value?.category ?: "Academic"
    )
    repository.insertCalendarEvent(newEvent)
    syncRepo?.saveCalendarEvent(newEvent)
    showDialog.value = false
    title.value = ""
    date.value = ""
    description.value = ""
    // event.value is never reset above, so its null check still tells an add from an update.
    Toast.makeText(context, if (event.value == null) "Event added" else "Event updated", Toast.LENGTH_SHORT).show()
}
