/*
 * Holds one row of six text fields; as a data class, it compares and copies by value.
 */
package com.example.util

data class CsvRowData(
    val className: String,
    val subjectName: String,
    val month: String,
    val unit: String,
    val slos: String,
    val activities: String
)
