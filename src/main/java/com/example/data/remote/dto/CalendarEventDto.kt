/*
 * Builds a calendar event from a JSON object whose keys may use any of several spellings, filling
 * gaps with fallbacks. The id comes from the first id-like key present, and the text fields are
 * read through a shared helper that takes alternative key names. Afterwards an empty description,
 * class or category is replaced by the academic significance, "ALL" or "Academic".
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class CalendarEventDto(
    val id: Int,
    val title: String,
    val description: String,
    val date: String,
    val month: String,
    val className: String,
    val category: String,
    val academicSignificance: String = "",
    val curricularLink: String = "",
    val suggestedActivities: String = ""
) {
    companion object {
        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): CalendarEventDto {
            // JSONObject.opt returns null for an absent key, so the chain stops at the first key
            // present. A JSON null is a non-null object, so it also ends the chain and later lands
            // in the else branch.
            val rawId = obj.opt("id")
                ?: obj.opt("Id")
                ?: obj.opt("ID")
                ?: obj.opt("S.No")
                ?: obj.opt("SNo")
                ?: obj.opt("S_No")

            // Examples: 12 or 12.9 gives 12 because toInt truncates, " 7 " gives 7, and "7a" or a
            // missing id gives fallbackIndex.
            val resolvedId = when (rawId) {
                is Number -> rawId.toInt()
                is String -> rawId.trim().toIntOrNull() ?: fallbackIndex
                else -> fallbackIndex
            }

            val title = optFirstString(
                obj,
                "Day / Observance",
                "Day_Observance",
                "Observance",
                "Day",
                "title",
                "Title",
                "event_title",
                "EventTitle",
                "Event"
            )
            
            val academicSignificance = optFirstString(
                obj,
                "Academic Significance / Importance",
                "Academic_Significance",
                "Importance",
                "academicSignificance",
                "Academic Significance",
                "Significance"
            )
            
            // An event without its own description text reuses the academic significance, which
            // may itself be empty.
            val description = optFirstString(obj, "description", "Description", "details", "Details")
                .ifEmpty { academicSignificance }
                
            val curricularLink = optFirstString(
                obj,
                "Curricular Link",
                "Curricular_Link",
                "Curriculum Link",
                "curricularLink"
            )
            
            val suggestedActivities = optFirstString(
                obj,
                "Suggested School Activities",
                "Suggested_School_Activities",
                "Suggested School Activity",
                "Suggested Activities",
                "suggestedActivities",
                "Activities",
                "Activity"
            )
            
            val date = optFirstString(obj, "date", "Date", "event_date", "EventDate")
            val month = optFirstString(obj, "month", "Month")

            // "ALL" is used when no class key yields text, and "Academic" plays the same role for
            // the category below.
            val className = optFirstString(obj, "className", "ClassName", "class", "Class", "Class_Name")
                .ifEmpty { "ALL" }
                
            val category = optFirstString(obj, "category", "Category", "type", "Type")
                .ifEmpty { "Academic" }

            return CalendarEventDto(
                id = resolvedId,
                title = title,
                description = description,
                date = date,
                month = month,
                className = className,
                category = category,
                academicSignificance = academicSignificance,
                curricularLink = curricularLink,
                suggestedActivities = suggestedActivities
            )
        }
    }
}
