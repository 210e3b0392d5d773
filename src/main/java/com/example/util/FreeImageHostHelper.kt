package com.example.util

import android.content.Context
import android.net.Uri

object FreeImageHostHelper {

    /**
     * Performs no upload and ignores all arguments except imageUri, always succeeding with its
     * string form.
     */
    suspend fun uploadAndSyncToFirestore(
        context: Context,
        imageUri: Uri,
        documentId: String,
        canonicalClass: String,
        canonicalSubject: String,
        additionalFields: Map<String, String> = emptyMap(),
        onProgress: ((Float) -> Unit)? = null
    ): Result<String> {
        // No upload is performed; the local image URI is returned unchanged.
        return Result.success(imageUri.toString())
    }
}
