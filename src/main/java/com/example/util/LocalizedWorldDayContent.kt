/*
 * Holds the display strings for one world day entry as seven plain text fields.
 */
package com.example.util

data class LocalizedWorldDayContent(
    val title: String,
    val date: String,
    val category: String,
    val importance: String,
    val curricularConnection: String,
    val suggestedActivity: String,
    val priorityLabel: String
)
