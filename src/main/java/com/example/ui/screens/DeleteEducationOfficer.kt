/*
 * Deletes one district education officer through the sync repository, then confirms with a short
 * toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.data.DistrictEducationOfficer
import com.example.data.remote.SyncRepository

suspend fun deleteEducationOfficer(
    syncRepo: SyncRepository,
    officer: DistrictEducationOfficer,
    context: Context
) {
    // The repository takes the id as a string.
    syncRepo.deleteDistrictEducationOfficer(officer.id.toString())

    Toast.makeText(context, "DEO deleted", Toast.LENGTH_SHORT).show()

}
