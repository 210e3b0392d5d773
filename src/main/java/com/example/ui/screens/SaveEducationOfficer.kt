/*
 * Builds a district education officer from the dialog's trimmed inputs, saves it through the sync
 * repository, then closes the dialog and shows a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.DistrictEducationOfficer
import com.example.data.remote.SyncRepository

suspend fun saveEducationOfficer(
    syncRepo: SyncRepository,
    context: Context,
    editingItem: MutableState<DistrictEducationOfficer?>,
    officers: State<List<DistrictEducationOfficer>>,
    nameInput: MutableState<String>,
    designationInput: MutableState<String>,
    districtInput: MutableState<String>,
    photoInput: MutableState<String>,
    showDialog: MutableState<Boolean>
) {
    // An edited entry keeps its id; a new one takes the next id after the highest existing one
    val id = editingItem.value?.id ?: ((officers.value.maxOfOrNull { it.id } ?: 0) + 1)

    // With existing ids 3 and 7 and nothing being edited, the id is 8; with no officers it is 1.
    val newItem = DistrictEducationOfficer(
        id,
        nameInput.value.trim(),
        designationInput.value.trim(),
        districtInput.value.trim(),
        photoInput.value.trim()
    )

    // The dialog closes and the toast shows only after this save call returns.
    syncRepo.saveDistrictEducationOfficer(newItem)

    showDialog.value = false

    Toast.makeText(context, "DEO saved", Toast.LENGTH_SHORT).show()

}
