/*
 * Imports a backup from the given Uri into the repository, clears the caller's restoring flag,
 * then shows a toast built from the returned BackupResult.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.DataRepository
import com.example.util.BackupHelper
import com.example.util.BackupResult

suspend fun adminBackupRestore(context: Context, uri: Uri, repository: DataRepository, isRestoring: MutableState<Boolean>) {
    val result = BackupHelper.importBackup(context, uri, repository)
    // Reset before the when, so both the Success and the Error outcome end the restoring state.
    isRestoring.value = false
    // Success reports its academicCount, for example "(12 curriculum records)", and Error shows
    // its message.
    when (result) {
        is BackupResult.Success -> {
            Toast.makeText(context, "Backup restored successfully (${result.academicCount} curriculum records)!", Toast.LENGTH_LONG).show()
        }
        is BackupResult.Error -> {
            Toast.makeText(context, "Restore failed: ${result.message}", Toast.LENGTH_LONG).show()
        }
    }
}
