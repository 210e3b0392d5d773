/*
 * Builds a review committee member from the dialog inputs, trimming each text, and saves it
 * through the sync repository. It then closes the dialog and shows a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.DistrictRepresentativeMember
import com.example.data.remote.SyncRepository

suspend fun saveReviewCommitteeMember(
    syncRepo: SyncRepository,
    context: Context,
    serialNoInput: MutableState<String>,
    editingItem: MutableState<DistrictRepresentativeMember?>,
    committee: State<List<DistrictRepresentativeMember>>,
    nameInput: MutableState<String>,
    designationInput: MutableState<String>,
    districtInput: MutableState<String>,
    photoInput: MutableState<String>,
    showDialog: MutableState<Boolean>
) {
    // Typed serial number first, then the edited member's id, else one past the highest id
    val newId = serialNoInput.value.toIntOrNull() ?: editingItem.value?.id ?: (committee.value.maxOfOrNull { it.id } ?: 0) + 1
    // Example: the serial field is blank or not a number, no member is being edited, and the ids
    // are 3, 5 and 9, so the id becomes 10. With no members it becomes 1.
    val newItem = DistrictRepresentativeMember(
        id = newId,
        name = nameInput.value.trim(),
        designation = designationInput.value.trim(),
        district = districtInput.value.trim(),
        photoUrl = photoInput.value.trim()
    )
    syncRepo.saveReviewCommitteeMember(newItem)
    // Reached only if the save did not throw, so a failed save leaves the dialog open.
    showDialog.value = false
    Toast.makeText(context, "Review committee member saved", Toast.LENGTH_SHORT).show()
}
