/*
 * Sends one record and its optional image Uri through the script helper, using the admin
 * credentials held in state, and reports the outcome in a toast. The uploading flag is cleared as
 * soon as the call returns. Only a success clears the record fields, so after a failure the entry
 * stays in place for a retry.
 */
package com.example.ui.screens

suspend fun uploadRecord(context: android.content.Context, adminUserState: androidx.compose.runtime.MutableState<kotlin.String>, adminPassState: androidx.compose.runtime.MutableState<kotlin.String>, categoryState: androidx.compose.runtime.MutableState<kotlin.String>, recordIdState: androidx.compose.runtime.MutableState<kotlin.String>, nameState: androidx.compose.runtime.MutableState<kotlin.String>, designationState: androidx.compose.runtime.MutableState<kotlin.String>, districtState: androidx.compose.runtime.MutableState<kotlin.String>, schoolState: androidx.compose.runtime.MutableState<kotlin.String>, selectedUriState: androidx.compose.runtime.MutableState<android.net.Uri?>, isUploadingState: androidx.compose.runtime.MutableState<kotlin.Boolean>) {
                // Each state value is read once, when this call is made, so edits made to the
                // fields during the upload do not change what is sent.
                val res = com.example.util.GoogleAppsScriptHelper.uploadDataAndImage(context, adminUserState.value, adminPassState.value, categoryState.value, recordIdState.value, nameState.value, designationState.value, districtState.value, schoolState.value, selectedUriState.value)
                isUploadingState.value = false
                if (res.isSuccess) {
                    android.widget.Toast.makeText(context, "Uploaded Successfully!", android.widget.Toast.LENGTH_SHORT).show()
                    // Clear entry boxes. adminUserState and adminPassState are kept.
                    recordIdState.value = ""
                    nameState.value = ""
                    designationState.value = ""
                    districtState.value = ""
                    schoolState.value = ""
                    selectedUriState.value = null
                } else {
                    // Falls back to "Unknown error" when the failure has no exception or its
                    // exception has a null message.
                    android.widget.Toast.makeText(context, "Upload Failed: ${res.exceptionOrNull()?.message ?: "Unknown error"}", android.widget.Toast.LENGTH_LONG).show()
                }
}
