/*
 * Room stores each row as one observance with its original fields, enriched priority fields and
 * localized text. Rows are grouped by cacheKey so a whole result set can be saved and read back
 * together.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Since id defaults to 0 and autoGenerate is on, Room assigns a fresh key on insert, and cacheKey
 * is not unique, so many rows may share it.
 */
@Entity(tableName = "processed_calendar_events")
data class ProcessedCalendarEvent(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val cacheKey: String,
    
    // Original event fields
    val obsId: Int,
    val obsMonth: String,
    val obsDate: String,
    val obsDayObservance: String,
    val obsCategory: String,
    val obsSignificance: String,
    val obsCurricularLink: String,
    val obsActivities: String,
    
    // Enriched AI fields
    val priority: Int,
    val priorityLabel: String,
    val importance: String,
    val curricularConnection: String,
    val suggestedActivity: String,
    val confidence: String,
    val isAiSuggested: Boolean,
    
    // Multilingual fields
    val detectedLanguage: String,
    val localizedTitle: String,
    val localizedCategory: String,
    val localizedDate: String,
    val resolvedWorldDayLanguage: String
)
