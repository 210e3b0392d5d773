package com.example.ui

/**
 * A null exception message appears as the text "null" here.
 */
suspend fun importExcelFileFailure(onError: (String) -> Unit, e: Exception) {
                onError("Failed to parse file: ${e.message}")
}
