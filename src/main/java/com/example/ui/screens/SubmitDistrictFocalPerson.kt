/*
 * Builds a DistrictFocalPerson from the dialog's text inputs, saves it through SyncRepository and
 * then closes the dialog. A non-null editingItem keeps its own id; otherwise a new id is derived
 * from the current list.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.DistrictFocalPerson
import com.example.data.remote.SyncRepository

internal suspend fun submitDistrictFocalPerson(
    syncRepo: SyncRepository,
    context: Context,
    editingItem: MutableState<DistrictFocalPerson?>,
    persons: State<List<DistrictFocalPerson>>,
    nameInput: MutableState<String>,
    districtInput: MutableState<String>,
    roleInput: MutableState<String>,
    photoInput: MutableState<String>,
    showDialog: MutableState<Boolean>
) {
    val editing = editingItem.value
    // New entries get the next id after the highest existing one
    val finalId = editing?.id ?: (persons.value.maxOfOrNull { it.id } ?: 0) + 1
    val name = nameInput.value.trim()
    val district = districtInput.value.trim()
    // A blank role is stored as null, while name, district and photo stay as trimmed strings even
    // when empty.
    val role = roleInput.value.trim().takeIf { it.isNotBlank() }
    val photoUrl = photoInput.value.trim()

    val finalItem = DistrictFocalPerson(finalId, name, district, role, photoUrl)
    syncRepo.saveDistrictFocalPerson(finalItem)
    // The dialog closes only after the save returns, and editingItem is left unchanged here.
    showDialog.value = false

    Toast.makeText(context, "District focal person saved", Toast.LENGTH_SHORT).show()
}
