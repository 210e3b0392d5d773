/*
 * Clears the entry's image in caller state first, then hands the old URI to
 * deleteOldStorageImageIfSafe, empties the Coil disk cache and confirms with a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.util.CoilDiskCacheHelper

internal suspend fun removeOldEntryImage(
    imageUri: String,
    onImageUpdated: (String?) -> Unit,
    context: Context
) {
        onImageUpdated(null)

        deleteOldStorageImageIfSafe(imageUri)

        CoilDiskCacheHelper.clearCoilCache(context)

        Toast.makeText(context, "Image removed", Toast.LENGTH_SHORT).show()
}
