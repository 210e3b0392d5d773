/*
 * Carries a parse outcome; unless a value is passed in, isSuccess is true only when there are no
 * header errors and at least one valid item.
 */
package com.example.util

import com.example.data.AcademicData

data class AcademicPlanParseResult(
    val totalRowsRead: Int,
    val validItems: List<AcademicData>,
    val validationRows: List<AcademicPlanValidationRow>,
    val headerErrors: List<String> = emptyList(),
    val isSuccess: Boolean = headerErrors.isEmpty() && validItems.isNotEmpty()
)
