/*
 * Immutable result pairing a calendar observance with a numeric priority and its label, plus the
 * curricular link and suggested activity text for it.
 */
package com.example.data

/**
 * Only the first six fields must be supplied; the others default to HIGH confidence, not
 * AI-suggested, ENGLISH and empty localized strings.
 */
data class AcademicConnectionMatch(
    val observance: MasterCalendarObservance,
    val priority: Int,
    val priorityLabel: String,
    val importance: String,
    val curricularConnection: String,
    val suggestedActivity: String,
    val confidence: String = "HIGH",
    val isAiSuggested: Boolean = false,
    val detectedLanguage: String = "ENGLISH",
    val localizedTitle: String = "",
    val localizedCategory: String = "",
    val localizedDate: String = "",
    val resolvedWorldDayLanguage: String = ""
)
