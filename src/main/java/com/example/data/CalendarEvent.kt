/*
 * Room entity for one calendar_events row; id 0 lets Room assign the key on insert, and unset text
 * fields default to empty, except category.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "calendar_events")
data class CalendarEvent(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val title: String,
    val description: String = "",
    val date: String,
    val month: String = "",
    val className: String = "",
    val subjectName: String = "",
    val category: String = "Academic",
    val isCompleted: Boolean = false
)
