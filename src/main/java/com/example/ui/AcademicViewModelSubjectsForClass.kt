package com.example.ui

import com.example.data.SubjectOrderConfig
import com.example.util.AcademicUtils
import kotlin.comparisons.compareBy

internal fun subjectsForClass(
    className: String,
    subjects: List<String>,
    configs: List<SubjectOrderConfig>
): List<SubjectDisplay> {
    val level = AcademicUtils.getLevelForClass(className)
    val levelConfigs = configs.filter { it.levelName.equals(level, ignoreCase = true) }

    return subjects
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
        .map { subjectName ->
            val config = levelConfigs.find { it.subjectName.equals(subjectName, ignoreCase = true) }
            // A null or blank config display name falls back to the trimmed subject name.
            val displayName = if (!config?.displayName.isNullOrBlank()) config!!.displayName else subjectName
            val iconKey = config?.iconKey ?: ""
            // Subjects without a config sort after indices below 9999; ties order by trimmed name,
            // case-sensitively.
            val orderIndex = config?.orderIndex ?: 9999
            Pair(SubjectDisplay(subjectName, displayName, iconKey), orderIndex)
        }
        .sortedWith(compareBy({ it.second }, { it.first.originalName }))
        .map { it.first }
}
