package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.DataRepository
import com.example.data.remote.SyncRepository

suspend fun deleteSelectedResourceTeamMembers(
    repository: DataRepository,
    syncRepo: SyncRepository,
    context: Context,
    selectedIds: MutableState<Set<String>>
) {
    // Ids that are not integers are silently skipped, e.g. {"7", "x"} deletes only 7.
    val idsInt = selectedIds.value.mapNotNull { it.toIntOrNull() }
    repository.deleteResourceTeamMembersByIds(idsInt)
    // As with a single delete, each remote copy goes too, so the next sync does not bring it back.
    idsInt.forEach { syncRepo.deleteResourceTeamMember(it.toString()) }
    // The selection is cleared only after the delete call returns.
    selectedIds.value = emptySet()
    Toast.makeText(context, "Deleted selected members", Toast.LENGTH_SHORT).show()
}
