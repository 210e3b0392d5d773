package com.example.ui

import android.content.Context
import com.example.util.BackupHelper
import java.io.File

internal suspend fun AcademicViewModel.runExportBackup(
    context: Context,
    onSuccess: (File) -> Unit,
    onError: (String) -> Unit
) {
    // An exception thrown by onSuccess is also caught and reported through onError.
    try {
        val file = BackupHelper.exportBackup(context, repository)
        onSuccess(file)
    } catch (e: Exception) {
        onError("Failed to export backup: ${e.message}")
    }
}
