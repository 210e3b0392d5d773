package com.example.data.remote

/**
 * A class-subject pair with its canonical, display and combined forms.
 */
data class MatchedClassSubject(
    val canonicalClass: String,
    val displayClass: String,
    val romanClass: String,
    val canonicalSubject: String,
    val displaySubject: String,
    val combinedKey: String
)
