/*
 * Holds one team-member row as four strings, with equality and copying by value.
 */
package com.example.util

data class CsvTeamMemberRow(
    val subject: String,
    val name: String,
    val title: String,
    val region: String
)
