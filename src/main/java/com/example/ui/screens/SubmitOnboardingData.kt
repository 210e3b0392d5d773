/*
 * Sends one onboarding row to Google Sheets through GoogleAppsScriptHelper, either adding it or
 * editing the row matched on Column_A. The form strings become a JSON object whose keys include
 * Column_A, the same name passed as the key column. The submitting flag brackets the call, and the
 * result picks a success toast that closes the dialog or an error toast that leaves it open.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.util.GoogleAppsScriptHelper
import org.json.JSONObject

internal suspend fun submitOnboardingData(
    context: Context,
    isSubmittingState: MutableState<Boolean>,
    columnAInputState: MutableState<String>,
    pageNoInputState: MutableState<String>,
    sectionInputState: MutableState<String>,
    nameInputState: MutableState<String>,
    designationInputState: MutableState<String>,
    messageInputState: MutableState<String>,
    currentActionState: MutableState<String>,
    showDialogState: MutableState<Boolean>
) {
    isSubmittingState.value = true
    val dataItem = JSONObject().apply {
        put("Column_A", columnAInputState.value)
        put("Page_No", pageNoInputState.value)
        put("Section", sectionInputState.value)
        put("Official_Name", nameInputState.value)
        put("Designation", designationInputState.value)
        put("Message", messageInputState.value)
    }
    // Any action other than exactly "ADD", including an empty or lowercase value, is sent as EDIT.
    val action = if (currentActionState.value == "ADD") "ADD" else "EDIT"
    val matchingCol = "Column_A"
    // The same Column_A input fills both the row and the lookup key, so the key always equals the
    // submitted Column_A value.
    val matchingVal = columnAInputState.value

    val result = GoogleAppsScriptHelper.executeAdminAction(
        context = context,
        action = action,
        category = "Onboarding",
        keyColumn = matchingCol,
        keyValue = matchingVal,
        rowData = dataItem
    )

    // The flag resets before the result is checked, so it clears on both success and failure.
    isSubmittingState.value = false
    if (result.isSuccess) {
        Toast.makeText(context, "Success! Data submitted to Google Sheets.", Toast.LENGTH_SHORT).show()
        showDialogState.value = false
    } else {
        // A null exception message is interpolated as the text "null".
        Toast.makeText(context, "Error: ${result.exceptionOrNull()?.message}", Toast.LENGTH_LONG).show()
    }
}
