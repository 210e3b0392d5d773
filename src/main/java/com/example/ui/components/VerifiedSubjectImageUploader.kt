/*
 * Declares a composable taking a subject name, an optional current image URL, and a callback that
 * receives a string.
 */
package com.example.ui.components

import androidx.compose.runtime.Composable

@Composable
fun VerifiedSubjectImageUploader(
    subjectName: String,
    currentImageUrl: String?,
    onImageUploaded: (String) -> Unit
) {
}
