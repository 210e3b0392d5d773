/*
 * Pairs a subject's original name with its shown name and icon key.
 */
package com.example.ui

data class SubjectDisplay(
    val originalName: String,
    val displayName: String,
    val iconKey: String = ""
)
