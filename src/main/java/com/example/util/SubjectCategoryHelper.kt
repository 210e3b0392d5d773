/*
 * Sorts free-text subject names into one of three fixed categories by keyword search, and tests
 * names against a category filter. Both public entry points upper-case and trim the name, then
 * defer to isLanguage and isScience. Because isElective means neither of those, each name lands in
 * exactly one category.
 */
package com.example.util

object SubjectCategoryHelper {
    const val CATEGORY_ALL = "All Categories"
    const val CATEGORY_LANGUAGES = "Languages"
    const val CATEGORY_SCIENCE = "Science"
    const val CATEGORY_ELECTIVES = "Electives"

    /**
     * Lists the filter choices in display order, with the catch-all first.
     */
    val CATEGORIES = listOf(
        CATEGORY_ALL,
        CATEGORY_LANGUAGES,
        CATEGORY_SCIENCE,
        CATEGORY_ELECTIVES
    )

    /**
     * Classifies a raw subject string into Languages, Science, or Electives.
     */
    fun getCategory(subjectName: String): String {
        // The predicates match upper-case keywords case-sensitively, so the name must be
        // upper-cased first. Languages is tested before Science, so "Language Science" is classed
        // as Languages, while "Fine Art" hits neither and becomes Electives.
        val low = subjectName.uppercase().trim()
        return when {
            isLanguage(low) -> CATEGORY_LANGUAGES
            isScience(low) -> CATEGORY_SCIENCE
            else -> CATEGORY_ELECTIVES
        }
    }

    /**
     * Checks if a subject matches a category filter selection.
     */
    fun matchesCategory(subjectName: String, category: String): Boolean {
        // A blank filter, the constant, or any casing of "ALL" disables filtering, and an
        // unrecognised category also returns true through the else branch.
        if (category == CATEGORY_ALL || category.equals("ALL", ignoreCase = true) || category.isBlank()) return true
        val low = subjectName.uppercase().trim()
        return when (category) {
            CATEGORY_LANGUAGES -> isLanguage(low)
            CATEGORY_SCIENCE -> isScience(low)
            CATEGORY_ELECTIVES -> isElective(low)
            else -> true
        }
    }

    fun isLanguage(upper: String): Boolean {
        return upper.contains("ENGLISH") ||
                upper.contains("URDU") ||
                upper.contains("SINDHI") ||
                upper.contains("ARABIC") ||
                upper.contains("PERSIAN") ||
                upper.contains("FRENCH") ||
                upper.contains("GERMAN") ||
                upper.contains("LANGUAGE") ||
                upper.contains("LITERATURE")
    }

    fun isScience(upper: String): Boolean {
        return upper.contains("SCIENCE") ||
                upper.contains("BIOLOGY") ||
                upper.contains("BOTANY") ||
                upper.contains("ZOOLOGY") ||
                upper.contains("CHEMISTRY") ||
                upper.contains("PHYSICS") ||
                upper.contains("MATH") ||
                upper.contains("COMPUTER") ||
                upper.contains("INFORMATION TECHNOLOGY") ||
                upper.contains("ICT") ||
                upper.contains("TECH")
    }

    fun isElective(upper: String): Boolean {
        return !isLanguage(upper) && !isScience(upper)
    }
}
