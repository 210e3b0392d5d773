/*
 * Builds timestamped file names for stored images, taking the extension from the URI string and
 * falling back to the path suffix.
 */
package com.example.data.remote

import android.net.Uri
import android.webkit.MimeTypeMap
import java.util.Locale

object StorageHelper {

    fun getFileExtensionFromUri(uri: Uri): String {
        val mimeType = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        if (!mimeType.isNullOrBlank()) {
            return mimeType.lowercase(Locale.ROOT)
        }
        // Without a usable extension or path, jpg is assumed; a .png path gives png and any other
        // path gives jpg, so a path ending in .gif gives jpg.
        val path = uri.path ?: return "jpg"
        return when {
            path.endsWith(".png", true) -> "png"
            path.endsWith(".jpg", true) || path.endsWith(".jpeg", true) -> "jpg"
            else -> "jpg"
        }
    }

    fun generateUniqueFileName(uri: Uri, baseName: String = "image"): String {
        val extension = getFileExtensionFromUri(uri)
        val timestamp = System.currentTimeMillis()
        // Two calls in the same millisecond with the same base name and extension produce
        // identical names, such as image_<millis>.png.
        return "${baseName}_$timestamp.$extension"
    }
}
