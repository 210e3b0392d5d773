/*
 * Holds one catalogue entry for an observance and turns it into a MasterCalendarObservance. The
 * Urdu title is folded into the display name, and the Sindhi title, keyword lists and subjects are
 * left out of the result.
 */
package com.example.data

data class KnowledgeBaseObservance(
    val id: Int,
    val month: String,
    val date: String,
    val dayObservance: String,
    val urduTitle: String,
    val sindhiTitle: String,
    val category: String,
    val academicSignificance: String,
    val curricularLink: String,
    val suggestedSchoolActivities: String,
    val explicitKeywords: List<String>,
    val thematicKeywords: List<String>,
    val relevantSubjects: List<String>
) {
    /**
     * The titles are combined only when urduTitle has non-whitespace text: "X" with urduTitle "Y"
     * gives "X (Y)", while a blank urduTitle leaves "X" unchanged.
     */
    fun toMasterCalendarObservance(): MasterCalendarObservance {
        // The arguments are positional, so their order must match the constructor parameters of
        // MasterCalendarObservance.
        return MasterCalendarObservance(
            id,
            month,
            date,
            if (urduTitle.isNotBlank()) "$dayObservance ($urduTitle)" else dayObservance,
            category,
            academicSignificance,
            curricularLink,
            suggestedSchoolActivities
        )
    }

    /**
     * The invoke operator lets callers use constructor-style syntax with the catalogue's own
     * parameter names, and maps each one to its matching property.
     */
    companion object {
        // The catalogue in ObservanceKnowledgeBase names the fields by their source headings.
        operator fun invoke(
            id: Int, month: String, date: String, name: String, urduName: String, sindhiName: String,
            category: String, description: String, syllabusLink: String, activities: String,
            keywords: List<String>, topicKeywords: List<String>, subjects: List<String>
        ) = KnowledgeBaseObservance(id = id, month = month, date = date, dayObservance = name, urduTitle = urduName,
            sindhiTitle = sindhiName, category = category, academicSignificance = description, curricularLink = syllabusLink,
            suggestedSchoolActivities = activities, explicitKeywords = keywords, thematicKeywords = topicKeywords, relevantSubjects = subjects)
    }
}
