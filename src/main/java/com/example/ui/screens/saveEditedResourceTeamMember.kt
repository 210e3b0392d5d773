/*
 * Builds a resource team member from the dialog's text inputs, writes it to the local repository
 * and then the sync repository, and then closes the dialog and shows a toast. An edited item keeps
 * its id, while a new member gets one more than the highest id in the list: ids 3 and 7 give 8,
 * and an empty list gives 1.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.DataRepository
import com.example.data.ResourceTeamMember
import com.example.data.remote.SyncRepository

suspend fun saveEditedResourceTeamMember(
    repository: DataRepository,
    syncRepo: SyncRepository,
    context: Context,
    editingItem: MutableState<ResourceTeamMember?>,
    members: State<List<ResourceTeamMember>>,
    nameInput: MutableState<String>,
    titleInput: MutableState<String>,
    subjectInput: MutableState<String>,
    classGroupInput: MutableState<String>,
    regionInput: MutableState<String>,
    imageUriInput: MutableState<String>,
    showDialog: MutableState<Boolean>
) {
    // Keep the id when editing; a new member gets the next id after the highest existing one
    val idResult = editingItem.value?.id ?: ((members.value.maxOfOrNull { it.id } ?: 0) + 1)
    // Every input is trimmed, and a blank image URI is stored as null.
    val newMember = ResourceTeamMember(
        id = idResult,
        name = nameInput.value.trim(),
        title = titleInput.value.trim(),
        region = regionInput.value.trim(),
        subject = subjectInput.value.trim(),
        classGroup = classGroupInput.value.trim(),
        imageUri = imageUriInput.value.trim().ifBlank { null }
    )
    repository.insertResourceTeamMember(newMember)
    syncRepo.saveResourceTeamMember(newMember)
    // The dialog closes only after both writes return, so if either write throws, the dialog stays
    // open.
    showDialog.value = false
    Toast.makeText(context, "Resource team member saved", Toast.LENGTH_SHORT).show()
}
