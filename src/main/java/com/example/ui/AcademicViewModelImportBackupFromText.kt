package com.example.ui

import android.content.Context

import com.example.util.BackupHelper
import com.example.util.BackupResult

/**
 * onResult runs on the caller's dispatcher; nothing here switches to Main.
 */
suspend fun reportBackupImport(
    context: Context,
    jsonText: String,
    model: AcademicViewModel,
    onResult: (BackupResult) -> Unit
) {
    val result = BackupHelper.importBackupFromText(context, jsonText, model.repository)
    onResult(result)
}
