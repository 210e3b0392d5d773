/*
 * Deletes each selected district focal person in turn through the sync repository, then clears the
 * selection and shows a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.remote.SyncRepository

suspend fun deleteSelectedFocalPersons(
    context: Context,
    selectedIds: MutableState<Set<String>>,
    syncRepo: SyncRepository
) {
    // With an empty selection no delete runs, but the toast still shows.
    for (id in selectedIds.value) {
        syncRepo.deleteDistrictFocalPerson(id)
    }

    selectedIds.value = emptySet()

    Toast.makeText(context, "Deleted selected focal persons", Toast.LENGTH_SHORT).show()

}
