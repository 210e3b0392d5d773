/*
 * Builds a Special Thanks entry from the trimmed dialog inputs and saves it through the sync
 * repository, then closes the dialog and shows a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.ThanksMember
import com.example.data.remote.SyncRepository

suspend fun saveSpecialThanksEntry(
    syncRepo: SyncRepository,
    context: Context,
    editingItem: MutableState<ThanksMember?>,
    members: State<List<ThanksMember>>,
    nameInput: MutableState<String>,
    designationInput: MutableState<String>,
    departmentInput: MutableState<String>,
    photoInput: MutableState<String>,
    showDialog: MutableState<Boolean>
) {
    // Keep the edited entry's serial number, else one past the highest
    val newSerial = editingItem.value?.serialNo ?: (members.value.maxOfOrNull { it.serialNo } ?: 0) + 1
    // Example: nothing is being edited and the serials are 2 and 4, so the new entry gets 5, and
    // an empty list gives 1. The photo field fills directCdnUrl.
    val newItem = ThanksMember(
        serialNo = newSerial,
        name = nameInput.value.trim(),
        department = departmentInput.value.trim(),
        designation = designationInput.value.trim(),
        directCdnUrl = photoInput.value.trim()
    )
    syncRepo.saveSpecialThanks(newItem)
    // A save that throws skips this, leaving the dialog open.
    showDialog.value = false
    Toast.makeText(context, "Special Thanks entry saved", Toast.LENGTH_SHORT).show()
}
