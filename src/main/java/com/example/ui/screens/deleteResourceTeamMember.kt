/*
 * Deletes one resource team member by its id, first from the local repository and then from the
 * sync repository, and then confirms with a short toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.data.DataRepository
import com.example.data.ResourceTeamMember
import com.example.data.remote.SyncRepository

suspend fun deleteResourceTeamMember(
    repository: DataRepository,
    member: ResourceTeamMember,
    syncRepo: SyncRepository,
    context: Context
) {
    repository.deleteResourceTeamMemberById(member.id)
    syncRepo.deleteResourceTeamMember(member.id.toString())
    Toast.makeText(context, "Member deleted", Toast.LENGTH_SHORT).show()
}
