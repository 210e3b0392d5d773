/*
 * Groups checked CSV rows into valid, invalid and duplicate lists, with a total row count and any
 * header errors.
 */
package com.example.util

data class AcademicPlanCsvValidationResult(
    val totalRows: Int,
    val validRows: List<AcademicPlanValidationRow>,
    val invalidRows: List<AcademicPlanValidationRow>,
    val duplicateRows: List<AcademicPlanValidationRow>,
    val headerErrors: List<String> = emptyList()
)
