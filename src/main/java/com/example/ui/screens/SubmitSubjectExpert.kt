/*
 * Saves one subject expert from dialog form state. It sends a JSON row to GoogleAppsScriptHelper
 * as an add or edit action, then saves a local SubjectExpert through syncRepo whatever result is
 * returned. isSubmitting spans both steps, and the dialog closes either way.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.SubjectExpert
import com.example.data.remote.SyncRepository
import com.example.util.GoogleAppsScriptHelper
import org.json.JSONObject

suspend fun submitSubjectExpert(
    context: Context,
    items: List<SubjectExpert>,
    syncRepo: SyncRepository,
    isSubmitting: MutableState<Boolean>,
    serialNoInput: MutableState<String>,
    nameInput: MutableState<String>,
    subjectInput: MutableState<String>,
    imageUrlInput: MutableState<String>,
    currentAction: MutableState<String?>,
    showDialog: MutableState<Boolean>
) {
    isSubmitting.value = true
    
    val rowData = JSONObject()
    // The serial is written under two column names; the first is the keyColumn used below.
    rowData.put("Serial_No_", serialNoInput.value)
    rowData.put("Serial_No", serialNoInput.value)
    rowData.put("Name", nameInput.value)
    rowData.put("Subject", subjectInput.value)
    rowData.put("Drive_Preview_Link", imageUrlInput.value)

    rowData.put("Direct_CDN_URL__lh3_", imageUrlInput.value)
    
    // Any action other than "ADD", including null, is sent as EDIT.
    val action = if (currentAction.value == "ADD") "ADD" else "EDIT"
    val result = GoogleAppsScriptHelper.executeAdminAction(
        context = context,
        action = action,
        category = "Subject_Experts",
        keyColumn = "Serial_No_",
        keyValue = serialNoInput.value,
        rowData = rowData
    )
    
    // Fall back to the next free id when the serial number is not numeric
    val newId = serialNoInput.value.toIntOrNull() ?: (items.maxOfOrNull { it.id } ?: 0) + 1
    // For example, serial "A1" with existing ids 3 and 7 gives id 8; with no items it gives 1.
    val newExpert = SubjectExpert(
        id = newId,
        fullName = nameInput.value,
        subject = subjectInput.value,

        imagePath = imageUrlInput.value
    )
    
    syncRepo.saveSubjectExpert(newExpert)
    isSubmitting.value = false
    
    if (result.isSuccess) {
        Toast.makeText(context, "Success! Synced.", Toast.LENGTH_SHORT).show()
        showDialog.value = false
    } else {
        // A null exception message shows as "null".
        Toast.makeText(context, "Saved locally. Remote error: ${result.exceptionOrNull()?.message}", Toast.LENGTH_LONG).show()
        showDialog.value = false
    }
}
