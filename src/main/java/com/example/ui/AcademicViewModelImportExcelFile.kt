package com.example.ui

import android.content.Context
import android.net.Uri

import com.example.util.ExcelHelper
import com.example.util.ImportResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Callbacks always run on the main dispatcher, while parsing and database work stay on the
 * caller's dispatcher.
 */
suspend fun importExcelFile(
    context: Context,
    uri: Uri,
    model: AcademicViewModel,
    onError: (String) -> Unit,
    onResult: (ImportResult) -> Unit
) {
    try {
        val inputStream = context.contentResolver.openInputStream(uri)
        // A null stream is reported as an open error and ends the import.
        if (inputStream == null) {
            withContext(Dispatchers.Main) {
                importExcelFileOpenError(onError)
            }
            return
        }
        
        val rows = ExcelHelper.parseCsvStream(inputStream)
        // An empty parse result skips the database step entirely.
        if (rows.isEmpty()) {
            withContext(Dispatchers.Main) {
                importExcelFileNoRows(onError)
            }
            return
        }
        
        val result = ExcelHelper.importRowsToDatabase(model.repository, rows)
        withContext(Dispatchers.Main) {
            importExcelFileResult(onResult, result)
        }
        
    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            importExcelFileFailure(onError, e)
        }
    }
}
