package com.example.util

object WorldDayLocalizationProvider {

    fun getCardHeader(language: String): String {
        // Any language other than "URDU" or "SINDHI" gets the English header.
        return when (language) {
            "URDU" -> "🌍 تعلیمی ربط"
            "SINDHI" -> "🌍 درسي لاڳاپو"
            else -> "🌍 Academic Connection"
        }
    }

    /**
     * One row per observance ID. It has no category field, so categories are translated by
     * getLocalizedCategory for every observance.
     */
    data class ObservanceLocalization(
        val id: Int,
        val urduTitle: String,
        val sindhiTitle: String,
        val urduDate: String,
        val sindhiDate: String,
        val urduImportance: String,
        val sindhiImportance: String,
        val urduCurricularConnection: String,
        val sindhiCurricularConnection: String,
        val urduSuggestedActivity: String,
        val sindhiSuggestedActivity: String
    )

    /**
     * Gets the localized content for a World Day observance based on the target language.
     * Returns the translated version if available, otherwise falls back to English.
     */
    fun getLocalizedObservanceContent(
        obsId: Int,
        englishTitle: String,
        englishDate: String,
        englishCategory: String,
        englishImportance: String,
        englishCurricularLink: String,
        englishActivity: String,
        language: String,
        priority: Int = 1
    ): LocalizedWorldDayContent {
        /**
         * A missing ID gives null, so each field falls back to the English text, except the date,
         * which still goes through getLocalizedDate.
         */
        val loc = LOCALIZATIONS_BY_ID[obsId]

        /**
         * Language keys match exactly and are case-sensitive; any other value, such as "urdu",
         * takes the English branch. Arguments are positional, so their order must follow
         * LocalizedWorldDayContent's parameters.
         */
        return when (language) {
            "URDU" -> LocalizedWorldDayContent(
                loc?.urduTitle ?: englishTitle,
                loc?.urduDate ?: getLocalizedDate(englishDate, "URDU"),
                getLocalizedCategory(englishCategory, "URDU"),
                loc?.urduImportance ?: englishImportance,
                loc?.urduCurricularConnection ?: englishCurricularLink,
                loc?.urduSuggestedActivity ?: englishActivity,
                getPriorityLabel(priority, "URDU")
            )
            "SINDHI" -> LocalizedWorldDayContent(
                loc?.sindhiTitle ?: englishTitle,
                loc?.sindhiDate ?: getLocalizedDate(englishDate, "SINDHI"),
                getLocalizedCategory(englishCategory, "SINDHI"),
                loc?.sindhiImportance ?: englishImportance,
                loc?.sindhiCurricularConnection ?: englishCurricularLink,
                loc?.sindhiSuggestedActivity ?: englishActivity,
                getPriorityLabel(priority, "SINDHI")
            )
            else -> LocalizedWorldDayContent(
                englishTitle,
                englishDate,
                englishCategory,
                englishImportance,
                englishCurricularLink,
                englishActivity,
                getPriorityLabel(priority, "ENGLISH")
            )
        }
    }

    // Flat lookup keyed by observance ID
    private val LOCALIZATIONS_BY_ID: Map<Int, ObservanceLocalization> = mapOf()

}
