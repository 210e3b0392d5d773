package com.example.ui

import android.content.Context
import android.net.Uri

import com.example.util.ExcelHelper

/**
 * Unlike importExcelFile, onResult runs on the caller's dispatcher, not Main.
 */
suspend fun importTeamExcelFile(context: Context, uri: Uri, model: AcademicViewModel, onResult: (String) -> Unit) {
    try {
        val result = ExcelHelper.importTeamMembersFromCsv(context, uri, model.repository)
        // Zero inserted rows counts as failure, even when parsing succeeded.
        if (result.insertedCount > 0) {
                    onResult("Success! Imported ${result.insertedCount} team members.")
        } else {
                    onResult("Failed to import or no valid data found in CSV.")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        onResult("Error: ${e.message}")
    }
}
