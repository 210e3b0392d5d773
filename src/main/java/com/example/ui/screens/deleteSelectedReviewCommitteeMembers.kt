/*
 * Deletes each selected review committee member through the sync repository in turn, then empties
 * the selection and shows a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.remote.SyncRepository

suspend fun deleteSelectedReviewCommitteeMembers(
    syncRepo: SyncRepository,
    context: Context,
    selectedIds: MutableState<Set<String>>
) {
    selectedIds.value.forEach { firestoreId ->
        syncRepo.deleteReviewCommitteeMember(firestoreId)
    }
    // Reached only if no deletion threw, so a failure keeps the selection.
    selectedIds.value = emptySet()
    Toast.makeText(context, "Deleted selected members", Toast.LENGTH_SHORT).show()
}
