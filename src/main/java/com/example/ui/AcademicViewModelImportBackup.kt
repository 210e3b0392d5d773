package com.example.ui

import android.content.Context
import android.net.Uri
import com.example.util.BackupHelper
import com.example.util.BackupResult

internal suspend fun AcademicViewModel.runImportBackup(
    context: Context,
    uri: Uri,
    onResult: (BackupResult) -> Unit
) {
    // Exceptions are not caught here; if importBackup throws, onResult never runs.
    val result = BackupHelper.importBackup(context, uri, repository)
    onResult(result)
}
