/*
 * Turns one subject ordering row from a JSONObject into a typed config. fromJson reads each column
 * under several key spellings, parses the order text into a number and the active text into a
 * flag. When a value is absent it falls back to an empty string, 999 or true.
 */
package com.example.data.remote.dto

import org.json.JSONObject

/**
 * Represents a subject ordering row: level, classes, order index,
 * subject and display names, active flag and icon key.
 */
data class SubjectOrderConfigDto(
    val levelName: String,
    val classes: String,
    val orderIndex: Int,
    val subjectName: String,
    val displayName: String,
    val isActive: Boolean,
    val iconKey: String = ""
) {
    companion object {
        fun fromJson(obj: JSONObject): SubjectOrderConfigDto {
            val levelName = obj.optFirstString("Level", "level", "levelName") ?: ""
            val classes = obj.optFirstString("Classes", "classes") ?: ""
            val orderStr = obj.optFirstString("Order", "order", "orderIndex")
            // A missing or non-numeric order, such as "2a", becomes 999, so the row gets a high
            // index instead of failing to parse.
            val orderIndex = orderStr?.toIntOrNull() ?: 999
            val subjectName = obj.optFirstString("Subject", "subject", "subjectName") ?: ""
            val displayName = obj.optFirstString("Display_Name", "Display Name", "displayName", "display_name") ?: ""
            val activeStr = obj.optFirstString("Active", "active", "isActive")
            // Only TRUE or yes in any case, or exactly "1", count as active. Any other present
            // value, such as "false", "0" or "Y", gives false, while an empty value gives true.
            val isActive = when {
                activeStr.isNotEmpty() -> activeStr.equals("TRUE", true) || activeStr == "1" || activeStr.equals("yes", true)
                else -> true // Default to active if missing
            }
            // Both icon-specific and plain icon column names are accepted, and a null lookup
            // result leaves iconKey empty.
            val iconKey = obj.optFirstString(
                "Icon_Key", "IconKey", "icon_key", "iconKey",
                "Icon", "icon"
            ) ?: ""

            return SubjectOrderConfigDto(
                levelName = levelName,
                classes = classes,
                orderIndex = orderIndex,
                subjectName = subjectName,
                displayName = displayName,
                isActive = isActive,
                iconKey = iconKey
            )
        }
    }
}
