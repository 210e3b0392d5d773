/*
 * Runs the full publish flow for a picked entry image and reports each stage through the caller's
 * Compose state holders. The category is mapped to a remote collection and to a persistent cache
 * category before uploadAndSyncImage uploads the image. Its URL is then stored with the image
 * bytes in the local cache, the Coil cache is cleared and the caller receives the new URL.
 * Afterwards the collection is marked updated for sync, any different previous image goes to
 * deleteOldStorageImageIfSafe, and the preview and selection are reset.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.example.data.remote.SyncManager
import com.example.data.remote.SyncRepository
import com.example.util.CoilDiskCacheHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadEntryImage(
    category: String,
    context: Context,
    uriToUpload: Uri,
    recordId: String,
    onImageUpdated: (String) -> Unit,
    imageUri: String?,
    isUploadingState: MutableState<Boolean>,
    uploadErrorMessageState: MutableState<String?>,
    uploadStatusMessageState: MutableState<String?>,
    uploadProgressState: MutableFloatState,
    showPreviewState: MutableState<Boolean>,
    selectedUriState: MutableState<Uri?>
) {
        var isUploading by isUploadingState
        var uploadErrorMessage by uploadErrorMessageState
        var uploadStatusMessage by uploadStatusMessageState
        var uploadProgress by uploadProgressState
        var showPreview by showPreviewState
        var selectedUri by selectedUriState

        isUploading = true

        uploadErrorMessage = null

        uploadStatusMessage = "Starting upload..."

        uploadProgress = 0.05f

        val targetCollection = mapCategoryToCollection(category)

        val persistentCat = mapCategoryToPersistentCategory(category)

        val uploadResult = uploadAndSyncImage(
            emptyArray(),
            context,
            uriToUpload,
            category,
            targetCollection,
            recordId,
            { p ->
                uploadProgress = p

                // Progress from 0.08 to 0.89 is shown as a percentage, so 0.42 becomes "Uploading
                // (42%)". Progress from 0.9 to 0.99 switches to the metadata message. Any other
                // value, including one between 0.89 and 0.9, only moves the bar.
                if (p in 0.08f..0.89f) {

                    uploadStatusMessage = "Uploading (${(p * 100).toInt()}%)"

                } else if (p in 0.9f..0.99f) {

                    uploadStatusMessage = "Uploaded. Saving metadata..."

                }

            }

        )

        // The published URL of the upload; a failed upload throws here
        val downloadUrl = uploadResult.getOrThrow().toString()

        uploadStatusMessage = "Publishing"

        uploadProgress = 0.95f

        // The copy reads the content URI in full, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) {

            savePersistentCacheCopy(
                        context = context,
                        uriToUpload = uriToUpload,
                        persistentCat = persistentCat,
                        recordId = recordId,
                        downloadUrl = downloadUrl
                    )

        }

        CoilDiskCacheHelper.clearCoilCache(context)

        uploadStatusMessage = "Published"
        onImageUpdated(downloadUrl)

        // Sync marking is best effort: on failure it is only logged, and the status stays
        // "Published".
        try {

            val syncManager = SyncManager(context, SyncRepository(context))

            syncManager.markCollectionUpdated(targetCollection)
            uploadStatusMessage = "Synced"

        } catch (e: Exception) {

            Log.w("AdminEntryImageControls", "Mark collection updated note: ${e.message}")

        }

        // Skips deletion when there was no previous image or the upload returned the same URL, so
        // the just-published URL is never passed for deletion.
        if (!imageUri.isNullOrBlank() && imageUri != downloadUrl) {

            deleteOldStorageImageIfSafe(imageUri)

        }

        isUploading = false

        Toast.makeText(context, "Image uploaded & published successfully!", Toast.LENGTH_SHORT).show()

        showPreview = false

        selectedUri = null
}
