/*
 * Removes one subject image by its subject name, first from the local repository and then through
 * the sync repository, then shows a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import com.example.data.DataRepository
import com.example.data.SubjectImage
import com.example.data.remote.SyncRepository

suspend fun deleteSubjectImage(
    repository: DataRepository,
    item: SubjectImage,
    syncRepo: SyncRepository,
    context: Context
) {
    repository.deleteSubjectImagesByNames(listOf(item.subjectName))
    syncRepo.deleteSubjectImage(item.subjectName)
    Toast.makeText(context, "Image removed", Toast.LENGTH_SHORT).show()
}
