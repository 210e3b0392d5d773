/*
 * Holds one recorded edit to an entity and converts it to and from a flat JSON object. toJson
 * writes each field under a key equal to its property name, and fromJson reads those same keys
 * back, filling in defaults for any that are absent. getFormattedTime turns the stored
 * epoch-millisecond timestamp into display text.
 */
package com.example.data.remote

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

/**
 * Represents a local edit record together with its local and cloud details.
 */
data class OfflineEditRecord(
    val id: String = UUID.randomUUID().toString(),
    val entityType: String,
    val entityId: String,
    val title: String,
    val actionType: String,
    val timestamp: Long = System.currentTimeMillis(),
    val summary: String,
    val localDetails: String = "",
    val cloudDetails: String = "",
    val hasCloudConflict: Boolean = true
) {
    fun getFormattedTime(): String {
        // The pattern uses the device's default locale, so month names and the AM/PM marker follow
        // that locale, and a bullet character separates the date from the time.
        val sdf = SimpleDateFormat("MMM dd, yyyy \u2022 hh:mm a", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("entityType", entityType)
            put("entityId", entityId)
            put("title", title)
            put("actionType", actionType)
            put("timestamp", timestamp)
            put("summary", summary)
            put("localDetails", localDetails)
            put("cloudDetails", cloudDetails)
            put("hasCloudConflict", hasCloudConflict)
        }
    }

    companion object {
        /**
         * Absent keys fall back to defaults, including the current time and hasCloudConflict true.
         * A missing id gets a fresh random UUID on every parse, so reading the same JSON twice
         * gives records that are not equal.
         */
        fun fromJson(json: JSONObject): OfflineEditRecord {
            return OfflineEditRecord(
                id = json.optString("id", UUID.randomUUID().toString()),
                entityType = json.optString("entityType", "General Record"),
                entityId = json.optString("entityId", ""),
                title = json.optString("title", "Untitled Edit"),
                actionType = json.optString("actionType", "MODIFIED"),
                timestamp = json.optLong("timestamp", System.currentTimeMillis()),
                summary = json.optString("summary", ""),
                localDetails = json.optString("localDetails", ""),
                cloudDetails = json.optString("cloudDetails", ""),
                hasCloudConflict = json.optBoolean("hasCloudConflict", true)
            )
        }
    }
}
