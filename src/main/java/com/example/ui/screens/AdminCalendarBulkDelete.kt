/*
 * Deletes every selected calendar event, then empties the selection and confirms with a short
 * toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.DataRepository

suspend fun adminCalendarBulkDelete(repository: DataRepository, context: Context, selectedEventIds: MutableState<Set<String>>) {
    // Selected ids are strings; any that fail to parse as Int, such as "x1", are dropped by
    // mapNotNull instead of throwing.
    repository.deleteCalendarEvents(selectedEventIds.value.mapNotNull { it.toIntOrNull() })
    selectedEventIds.value = emptySet()
    Toast.makeText(context, "Deleted selected events", Toast.LENGTH_SHORT).show()
}
