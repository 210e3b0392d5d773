/*
 * Deletes one Special Thanks entry through the sync repository and confirms it with a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.data.ThanksMember
import com.example.data.remote.SyncRepository

suspend fun deleteSpecialThanksEntry(
    syncRepo: SyncRepository,
    item: ThanksMember,
    context: Context
) {
    // The serial number is used as the id, so serial 7 is sent as "7".
    syncRepo.deleteSpecialThanks(item.serialNo.toString())
    Toast.makeText(context, "Special Thanks entry deleted", Toast.LENGTH_SHORT).show()
}
