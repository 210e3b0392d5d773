/*
 * Holds the counts, accepted members and optional error messages from checking a CSV import.
 */
package com.example.data.remote

import com.example.data.ResourceTeamMember

data class CsvValidationSummary(
    val totalRecords: Int,
    val newRecords: Int,
    val updatedRecords: Int,
    val errors: Int,
    val validMembers: List<ResourceTeamMember>,
    val errorDetails: List<String> = emptyList()
)
