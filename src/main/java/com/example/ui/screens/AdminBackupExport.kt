/*
 * Exports a backup file built from the repository, saves a copy to Downloads, passes the file to
 * BackupHelper.shareBackupFile and reports the outcome in a long toast; any exception becomes an
 * error toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.DataRepository
import com.example.util.BackupHelper

suspend fun adminBackupExport(context: Context, repository: DataRepository, isExporting: MutableState<Boolean>) {
    try {
        val file = BackupHelper.exportBackup(context, repository)
        val savedPath = BackupHelper.saveToDownloads(context, file)
        BackupHelper.shareBackupFile(context, file)
        // A null path from saveToDownloads chooses the shorter message; the share call has already
        // run either way.
        val msg = if (savedPath != null) "Backup saved to Downloads and ready to share!" else "Backup created successfully!"
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        Toast.makeText(context, "Export failed: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        // Runs on success and on failure, so the caller's exporting flag always ends false.
        isExporting.value = false
    }
}
