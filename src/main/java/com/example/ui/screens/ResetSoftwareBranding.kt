/*
 * Deletes the saved branding record keyed by the current branding's serial number, then shows a
 * confirmation toast; an exception from the delete reaches the caller and skips the toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import com.example.data.SoftwareBranding
import com.example.data.remote.SyncRepository
import com.example.data.remote.UserSessionManager

suspend fun resetSoftwareBranding(
    context: Context,
    syncRepo: SyncRepository,
    currentBranding: SoftwareBranding
) {
    val currentUser = UserSessionManager.getInstance(context.applicationContext).currentUser.value?.username ?: "AuthorizedUser"
    syncRepo.deleteSoftwareBranding(currentBranding.serialNo)
    Toast.makeText(context, "Configuration reset to defaults", Toast.LENGTH_SHORT).show()
}
