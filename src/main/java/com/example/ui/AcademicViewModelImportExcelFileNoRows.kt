package com.example.ui

/**
 * Reported when parsing yields no rows, so nothing reaches the repository.
 */
suspend fun importExcelFileNoRows(onError: (String) -> Unit) {
                onError("No valid data rows found in the selected file.")
}
