package com.example.util

/**
 * Row counts from one academic-plan import: rows read, rows updated, rows inserted and rows
 * skipped.
 */
data class ImportResult(
    val totalRows: Int,
    val updatedCount: Int,
    val insertedCount: Int,
    val skippedCount: Int
)
