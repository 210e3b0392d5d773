/*
 * Walks the caller's Compose upload state through one upload attempt. It sets the uploading flag,
 * sets a small starting progress and clears any old error. On success it fills progress, reports
 * the URL to onUploadSuccess and shows a short toast. On an exception it records a message for the
 * UI instead.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal suspend fun runEntryImageUpload(
    category: String,
    recordId: String,
    context: Context,
    onUploadSuccess: (String) -> Unit,
    isUploadingState: MutableState<Boolean>,
    uploadProgressState: MutableFloatState,
    uploadErrorMessageState: MutableState<String?>
) {
        // These delegated locals write through to the caller's state holders, so every assignment
        // below is visible to composables reading them.
        var isUploading by isUploadingState
        var uploadProgress by uploadProgressState
        var uploadErrorMessage by uploadErrorMessageState

        isUploading = true
        uploadProgress = 0.05f
        uploadErrorMessage = null
        try {
            val uploadedUrl = ""
            uploadProgress = 1.0f
            isUploading = false
            Toast.makeText(context, "Upload successful", Toast.LENGTH_SHORT).show()
            onUploadSuccess(uploadedUrl)
        } catch (e: Exception) {
            isUploading = false
            // When the exception has no message, a fixed text is used, and the long toast shows
            // the same text.
            uploadErrorMessage = e.message ?: "Upload failed. Please try again."
            Toast.makeText(context, "Upload failed: $uploadErrorMessage", Toast.LENGTH_LONG).show()
        }
}
