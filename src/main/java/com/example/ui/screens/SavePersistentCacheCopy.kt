/*
 * Copies the picked image's bytes into PersistentImageCache under the given category and record
 * id, together with its download URL. Any failure is only logged as a warning, so it never reaches
 * the caller.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.util.Log
import com.example.util.PersistentImageCache

internal suspend fun savePersistentCacheCopy(
    context: Context,
    uriToUpload: Uri,
    persistentCat: String,
    recordId: String,
    downloadUrl: String
) { try {
            val contentResolver = context.contentResolver

            val bytes = contentResolver.openInputStream(uriToUpload)?.use { it.readBytes() }

            // A missing stream or an empty read skips the save.
            if (bytes != null && bytes.isNotEmpty()) {
                PersistentImageCache.saveImageBytes(context, persistentCat, recordId, bytes, downloadUrl)
            }
} catch (e: Exception) {
            Log.w("AdminEntryImageControls", "Persistent cache save note: ${e.message}")
} }
