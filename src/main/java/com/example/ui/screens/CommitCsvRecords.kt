/*
 * Turns validated CSV rows into academic plan records for one class and subject, saves each record
 * through the local repository, then pushes the whole list to the remote store and marks the
 * "academic_plan" collection updated. The isCommitting flag is set for the whole run and cleared
 * in finally, so it resets on both success and error.
 */
package com.example.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.AcademicData
import com.example.data.DataRepository
import com.example.data.remote.SyncManager
import com.example.data.remote.SyncRepository
import com.example.util.AcademicPlanValidationRow

import java.util.Locale

internal suspend fun commitCsvRecords(
    matchingTargetRows: List<AcademicPlanValidationRow>,
    syncRepo: SyncRepository,
    syncManager: SyncManager,
    context: Context,
    className: String,
    subjectName: String,
    onImportSuccess: () -> Unit,
    onDismiss: () -> Unit,
    isCommitting: MutableState<Boolean>,
    repository: DataRepository
) {
    isCommitting.value = true
    try {
        // Class, subject and month are trimmed and uppercased with Locale.ROOT, so " grade 5 "
        // becomes "GRADE 5" on any device locale; unit, slos and activities pass through
        // unchanged.
        val recordsToCommit = matchingTargetRows.map { row ->
            AcademicData(
                className = className.trim().uppercase(Locale.ROOT),
                subjectName = subjectName.trim().uppercase(Locale.ROOT),
                month = row.month.trim().uppercase(Locale.ROOT),
                unit = row.unit,
                slos = row.slos,
                activities = row.activities
            )
        }

        // Save locally
        recordsToCommit.forEach { record ->
            repository.insertOrUpdateData(record)
        }

        // Push to the remote store; a failure here is only logged
        try {
            // A throw here is only logged, so the success toast and both callbacks still run after
            // a failed remote save.
            syncRepo.saveAcademicPlanList(recordsToCommit)
        } catch (e: Exception) {
            Log.e("AdminSubjectCsvImport", "Sync error", e)
        }

        // Runs even when the remote save above failed.
        syncManager.markCollectionUpdated("academic_plan")

        Toast.makeText(
            context,
            "Successfully committed ${recordsToCommit.size} months for " +
                    "$className • $subjectName!",
            Toast.LENGTH_LONG
        ).show()

        onImportSuccess()
        onDismiss()
    } catch (e: Exception) {
        // Reached when mapping or a local insert throws; the callbacks are skipped and the dialog
        // stays open.
        Toast.makeText(context, "Error committing CSV data: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        isCommitting.value = false
    }
}
