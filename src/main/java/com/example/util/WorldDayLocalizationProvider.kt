/*
 * Turns English observance data and fixed UI labels into Urdu or Sindhi text, choosing by exact
 * match on the strings "URDU" and "SINDHI", with most helpers returning English for any other
 * value. getLocalizedObservanceContent brings the pieces together: it looks up a per-ID record and
 * uses its Urdu or Sindhi fields when one exists, otherwise keeping the English arguments, while
 * the category, date and priority label come from the smaller helpers. The object holds no mutable
 * state, so its methods can be called in any order.
 */
package com.example.util

object WorldDayLocalizationProvider {

    /**
     * Picks a label from the first keyword found in the English category, checked
     * case-insensitively in the order written, so a category with two keywords takes the earlier
     * one: "World Science Day" gets the World label, not the science one. In Urdu or Sindhi,
     * unmatched or blank input gets the final fallback label; only the English branch turns a
     * blank category into "Academic Observance".
     */
    fun getLocalizedCategory(englishCategory: String, language: String): String {
        return when (language) {
            "URDU" -> {
                when {
                    englishCategory.contains("World", ignoreCase = true) -> "عالمی ایام"
                    englishCategory.contains("International", ignoreCase = true) -> "بین الاقوامی ایام"
                    englishCategory.contains("Pakistan", ignoreCase = true) -> "پاکستان کے قومی دن"
                    englishCategory.contains("Sindh", ignoreCase = true) -> "سندھ کے خصوصی ایام"
                    englishCategory.contains("Islamic", ignoreCase = true) || englishCategory.contains("Religious", ignoreCase = true) -> "اسلامی اور مذہبی ایام"
                    englishCategory.contains("Personalities", ignoreCase = true) || englishCategory.contains("Literature", ignoreCase = true) || englishCategory.contains("Science", ignoreCase = true) -> "شخصیات، ادب و سائنس"
                    else -> "تعلیمی دن"
                }
            }
            "SINDHI" -> {
                when {
                    englishCategory.contains("World", ignoreCase = true) -> "عالمي ڏهاڙا"
                    englishCategory.contains("International", ignoreCase = true) -> "بين الاقوامي ڏهاڙا"
                    englishCategory.contains("Pakistan", ignoreCase = true) -> "پاڪستان جا قومي ڏينهن"
                    englishCategory.contains("Sindh", ignoreCase = true) -> "سنڌ جا خاص ڏهاڙا"
                    englishCategory.contains("Islamic", ignoreCase = true) || englishCategory.contains("Religious", ignoreCase = true) -> "اسلامي ۽ مذهبي ڏهاڙا"
                    englishCategory.contains("Personalities", ignoreCase = true) || englishCategory.contains("Literature", ignoreCase = true) || englishCategory.contains("Science", ignoreCase = true) -> "شخصيتون، ادب ۽ سائنس"
                    else -> "تعليمي ڏينهن"
                }
            }
            else -> englishCategory.ifBlank { "Academic Observance" }
        }
    }

    /**
     * Swaps English month names inside a free-form date string for Urdu or Sindhi ones and leaves
     * all other characters, such as digits, as they are.
     */
    fun getLocalizedDate(date: String, language: String): String {
        // A blank date gives an empty string for every language, before any language check.
        if (date.isBlank()) return ""
        // English dates come back unchanged, with no table lookup.
        if (language == "ENGLISH") return date
        
        // The full phrase comes first so it is matched before "December" alone
        val monthsUrdu = mapOf(
            "First Sunday of December" to "دسمبر کا پہلا اتوار",
            "January" to "جنوری",
            "February" to "فروری",
            "March" to "مارچ",
            "April" to "اپریل",
            "May" to "مئی",
            "June" to "جون",
            "July" to "جولائی",
            "August" to "اگست",
            "September" to "ستمبر",
            "October" to "اکتوبر",
            "November" to "نومبر",
            "December" to "دسمبر"
        )
        
        val monthsSindhi = mapOf(
            "First Sunday of December" to "ڊسمبر جو پهريون آچر",
            "January" to "جنوري",
            "February" to "فيبروري",
            "March" to "مارچ",
            "April" to "اپريل",
            "May" to "مئي",
            "June" to "جون",
            "July" to "جولاءِ",
            "August" to "آگسٽ",
            "September" to "سيپٽمبر",
            "October" to "آڪٽوبر",
            "November" to "نومبر",
            "December" to "ڊسمبر"
        )
        
        // Only the exact value "SINDHI" selects the Sindhi table, and every other non-English
        // language uses the Urdu one.
        val targetMap = if (language == "SINDHI") monthsSindhi else monthsUrdu
        var localizedDate = date
        
        // Replace English month names with localized ones
        for ((enMonth, localMonth) in targetMap) {
            // The loop follows mapOf's insertion order, so the full December phrase is replaced
            // before the bare month. The replacement text no longer contains "December", so the
            // later "December" entry leaves it alone.
            if (localizedDate.contains(enMonth, ignoreCase = true)) {
                // The pattern is built from the month name itself, and the names hold only letters
                // and spaces, so nothing needs escaping. Every occurrence is replaced regardless
                // of case: "march 23" becomes "مارچ 23".
                localizedDate = localizedDate.replace(Regex(enMonth, RegexOption.IGNORE_CASE), localMonth)
            }
        }
        
        return localizedDate
    }

    /**
     * Priorities 1 to 4 map to specific link kinds, and any other number, including 0 or
     * negatives, gets the generic label. Every language other than URDU and SINDHI gets the
     * English labels.
     */
    fun getPriorityLabel(priority: Int, language: String): String {
        return when (language) {
            "URDU" -> {
                when (priority) {
                    1 -> "درسی سرگرمی ربط"
                    2 -> "یونٹ موضوعاتی ربط"
                    3 -> "حاصلاتِ تعلّم ربط"
                    4 -> "مضمون درسی ربط"
                    else -> "تعلیمی ربط"
                }
            }
            "SINDHI" -> {
                when (priority) {
                    1 -> "درسي سرگرمي لاڳاپو"
                    2 -> "يونٽ موضوعاتي لاڳاپو"
                    3 -> "حاصلاتِ تعلّم لاڳاپو"
                    4 -> "مضمون درسي لاڳاپو"
                    else -> "تعليمي لاڳاپو"
                }
            }
            else -> {
                when (priority) {
                    1 -> "Curricular Activity Link"
                    2 -> "Unit Thematic Link"
                    3 -> "Direct SLO Connection"
                    4 -> "Subject Domain Connection"
                    else -> "Academic Connection"
                }
            }
        }
    }

    /**
     * This and the header getters below return one fixed string per language, with English for any
     * unmatched value, including lowercase "urdu".
     */
    fun getSectionHeaderImportance(language: String): String {
        return when (language) {
            "URDU" -> "اہمیت"
            "SINDHI" -> "اهميت"
            else -> "Importance"
        }
    }

    fun getSectionHeaderCurricularConnection(language: String): String {
        return when (language) {
            "URDU" -> "درسی تعلق"
            "SINDHI" -> "درسي لاڳاپو"
            else -> "Curricular Connection"
        }
    }

    fun getSectionHeaderSuggestedActivity(language: String): String {
        return when (language) {
            "URDU" -> "تجویز کردہ سرگرمی"
            "SINDHI" -> "تجويز ڪيل اسڪول سرگرمي"
            else -> "Suggested School Activity"
        }
    }

    fun getCategoryPrefix(language: String): String {
        return when (language) {
            "URDU" -> "زمرہ:"
            "SINDHI" -> "درجو:"
            else -> "Category:"
        }
    }


    /**
     * All three variants share the globe emoji prefix, so only the text after it changes with
     * language.
     */
    fun getCardHeader(language: String): String {
        return when (language) {
            "URDU" -> "🌍 تعلیمی ربط"
            "SINDHI" -> "🌍 درسي لاڳاپو"
            else -> "🌍 Academic Connection"
        }
    }

    /**
     * Holds hand-written Urdu and Sindhi text for one observance ID. Its fields are non-nullable,
     * so when a record exists, every field it covers replaces the English text, and no single
     * field falls back on its own.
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
         * An unknown ID gives null. Each field below then falls back: text fields use the English
         * argument, and the date goes through getLocalizedDate.
         */
        val loc = LOCALIZATIONS_BY_ID[obsId]

        /**
         * Category and priority label always come from the helpers, never from the record, and the
         * English branch ignores the record entirely. Arguments are passed by position in the
         * order title, date, category, importance, curricular link, activity and priority label,
         * so reordering them changes which field receives which text.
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
    // Localization map built from data list
    private val LOCALIZATIONS_BY_ID: Map<Int, ObservanceLocalization> = mapOf()
}
