package com.example.ui

/**
 * Used when the content resolver returns null instead of a stream.
 */
suspend fun importExcelFileOpenError(onError: (String) -> Unit) {
                onError("Could not open selected file.")
}
