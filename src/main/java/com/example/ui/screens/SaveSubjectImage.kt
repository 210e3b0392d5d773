/*
 * Builds a subject image from the dialog's text inputs, saves it locally and then through the sync
 * repository, and closes the dialog with a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.DataRepository
import com.example.data.SubjectImage
import com.example.data.remote.SyncRepository

suspend fun saveSubjectImage(
    repository: DataRepository, 
    syncRepo: SyncRepository,
    context: Context, 
    subjectNameInput: MutableState<String>, 
    imageUriInput: MutableState<String>, 
    showDialog: MutableState<Boolean>
) {
    // The name is normalised, so " math " becomes "MATH"; a blank URI is stored as null.
    val item = SubjectImage(subjectNameInput.value.trim().uppercase(), imageUriInput.value.trim().ifBlank { null })
    repository.saveSubjectImage(item.subjectName, item.imageUri)
    syncRepo.saveSubjectImage(item)
    showDialog.value = false
    Toast.makeText(context, "Subject cover image saved", Toast.LENGTH_SHORT).show()
}
