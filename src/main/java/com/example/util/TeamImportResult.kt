/*
 * Holds a team import's total row count and inserted row count.
 */
package com.example.util

data class TeamImportResult(
    val totalRows: Int,
    val insertedCount: Int
)
