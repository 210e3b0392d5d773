/*
 * Describes one checked row: its row number, its text fields, whether it is valid with its error
 * messages, and duplicate and replacement flags.
 */
package com.example.util

data class AcademicPlanValidationRow(
    val rowNumber: Int,
    val className: String,
    val subjectName: String,
    val month: String,
    val unit: String,
    val slos: String,
    val activities: String,
    val isValid: Boolean,
    val errors: List<String> = emptyList(),
    val isDuplicate: Boolean = false,
    val willReplaceExisting: Boolean = false
)
