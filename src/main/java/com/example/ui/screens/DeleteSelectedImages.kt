/*
 * Deletes every selected subject image locally by name, then clears the selection and confirms
 * with a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.DataRepository

suspend fun deleteSelectedImages(
    repository: DataRepository,
    context: Context,
    selectedIds: MutableState<Set<String>>
) {
    repository.deleteSubjectImagesByNames(selectedIds.value.toList())
    // Cleared only after deletion returns, so a thrown error keeps the selection.
    selectedIds.value = emptySet()
    Toast.makeText(context, "Deleted selected images", Toast.LENGTH_SHORT).show()
}
