/*
 * Outcome of checking one file by Uri: matched class and subject, status, existing path and error.
 */
package com.example.data.remote

import android.net.Uri

data class ValidationResult(
    val uri: Uri,
    val filename: String,
    val className: String?,
    val subjectName: String?,
    val status: ValidationStatus,
    val existingPath: String?,
    val category: String = "SUBJECT_IMAGES",
    val errorMessage: String? = null
)
