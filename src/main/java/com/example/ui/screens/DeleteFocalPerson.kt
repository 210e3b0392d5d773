/*
 * Deletes one district focal person through the sync repository, then confirms with a short toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.data.DistrictFocalPerson
import com.example.data.remote.SyncRepository

suspend fun deleteFocalPerson(
    syncRepo: SyncRepository,
    person: DistrictFocalPerson,
    context: Context
) {
    syncRepo.deleteDistrictFocalPerson(person.id.toString())

    // Shown only after the suspended delete call returns.
    Toast.makeText(context, "Focal person deleted", Toast.LENGTH_SHORT).show()

}
