package com.example.ui

import com.example.util.ImportResult

/**
 * Passes the result through unchanged; importExcelFile calls this on Main.
 */
suspend fun importExcelFileResult(onResult: (ImportResult) -> Unit, result: ImportResult) {
                onResult(result)
}
