/*
 * Saves edited branding: a newly picked logo is uploaded first, and the returned URL replaces the
 * stored one before the copied record is written through the sync repository. Errors from either
 * step land in the error message state, and the uploading flag is cleared in every case.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.SoftwareBranding
import com.example.data.remote.SyncRepository
import com.example.data.remote.UserSessionManager
import com.example.util.GoogleAppsScriptHelper

suspend fun saveSoftwareBranding(
    currentBranding: SoftwareBranding,
    context: Context,
    syncRepo: SyncRepository,
    selectedImageUri: MutableState<Uri?>,
    softwareName: MutableState<String>,
    tagline: MutableState<String>,
    errorMessage: MutableState<String>,
    isUploading: MutableState<Boolean>
) {
    try {
        // Keeps the existing logo URL unless the upload below succeeds.
        var logoUrlToSave = currentBranding.logoImageUrl
        if (selectedImageUri.value != null) {
            val currentUser = UserSessionManager.getInstance(context.applicationContext).currentUser.value?.username ?: "AuthorizedUser"
            val uploadResult = GoogleAppsScriptHelper.uploadDataAndImage(
                context = context.applicationContext,
                adminUser = currentUser,
                adminPass = "",
                category = "Software_Branding",
                recordId = currentBranding.serialNo.toString(),
                name = softwareName.value,
                designation = tagline.value,
                district = "",
                school = "",
                imageUri = selectedImageUri.value!!
            )
            if (uploadResult.isSuccess) {
                // The upload's success value is the new image URL; clearing the picked URI stops a
                // later save from uploading the same image again.
                logoUrlToSave = uploadResult.getOrThrow()
                selectedImageUri.value = null
            } else {
                // Caught below, so the user sees "Save failed: Failed to upload image" instead of
                // the upload's own error.
                throw Exception("Failed to upload image")
            }
        }
        val updatedBranding = currentBranding.copy(
            softwareName = softwareName.value,
            tagline = tagline.value,
            logoImageUrl = logoUrlToSave
        )
        syncRepo.saveSoftwareBranding(updatedBranding)
        Toast.makeText(context, "Branding configuration saved successfully!", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        errorMessage.value = "Save failed: ${e.message}"
    } finally {
        // Only cleared here and never set, so the flag drops after both success and failure.
        isUploading.value = false
    }
}
