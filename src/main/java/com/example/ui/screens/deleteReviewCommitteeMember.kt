/*
 * Deletes one review committee member through the sync repository alone, passing its id as a
 * string, and confirms with a short toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.data.DistrictRepresentativeMember
import com.example.data.remote.SyncRepository

suspend fun deleteReviewCommitteeMember(
    syncRepo: SyncRepository,
    item: DistrictRepresentativeMember,
    context: Context
) {
    syncRepo.deleteReviewCommitteeMember(item.id.toString())
    Toast.makeText(context, "Review committee member deleted", Toast.LENGTH_SHORT).show()
}
