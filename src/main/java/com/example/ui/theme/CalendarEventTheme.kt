/*
 * Maps a calendar event's category text to three matching colors: a main color, a container color
 * and a color for content drawn on that container. Each function resolves the same category to one
 * slot of that set.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

object CalendarEventTheme {
    /**
     * The input is trimmed and lowercased before matching, so " Exam " and "EXAM" both land on
     * "exam". Blank or unknown text falls to the navy default. All three functions share the same
     * keyword groups and must be edited together to stay in step.
     */
    fun getCategoryColor(category: String): Color {
        return when (category.trim().lowercase()) {
            "vacation", "holiday" -> CalendarHolidayColor
            "exam", "examination", "assessment" -> CalendarExamColor
            "term", "academic" -> CalendarAcademicColor
            "workshop", "training" -> CalendarWorkshopColor
            else -> SchoolNavyPrimary
        }
    }

    /**
     * The container for "term" and "academic" has the same value as the fallback container, so
     * those categories share a background with unknown ones.
     */
    fun getCategoryContainerColor(category: String): Color {
        return when (category.trim().lowercase()) {
            "vacation", "holiday" -> CalendarHolidayContainer
            "exam", "examination", "assessment" -> CalendarExamContainer
            "term", "academic" -> CalendarAcademicContainer
            "workshop", "training" -> CalendarWorkshopContainer
            else -> SchoolNavyPrimaryContainer
        }
    }

    fun getCategoryOnContainerColor(category: String): Color {
        return when (category.trim().lowercase()) {
            "vacation", "holiday" -> CalendarHolidayOnContainer
            "exam", "examination", "assessment" -> CalendarExamOnContainer
            "term", "academic" -> CalendarAcademicOnContainer
            "workshop", "training" -> CalendarWorkshopOnContainer
            else -> SchoolNavyOnPrimaryContainer
        }
    }
}
