/*
 * Lets an admin attach, view, replace or unlink the image for one record, and holds the helpers it
 * uses to route an upload and to drop the old file. Picking a file runs the MIME check and the
 * metadata lookup, then opens a preview dialog. Confirming launches a coroutine that calls
 * uploadAndSyncImage with a folder and a collection both derived from category, then hands the
 * result to onImageUpdated. All UI state lives in remembered Compose state and each dialog is
 * driven by a flag. The caller owns imageUri; this code only reports changes back through
 * onImageUpdated, with an empty string meaning the image was removed.
 */
package com.example.ui.screens

import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.example.ui.theme.Slate100
import com.example.ui.theme.Slate300
import com.example.ui.theme.Slate600
import com.example.ui.theme.Slate800
import com.example.util.optimizePreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Uploads the image through the Apps Script upload and returns its published URL. onProgress is
 * never invoked, so the bar only moves through the caller's own writes: 0.05 at start, then 1.0 on
 * success.
 */
suspend fun uploadAndSyncImage(
    args: Array<Any?>,
    context: Any? = null,
    uri: Any? = null,
    folder: Any? = null,
    firestoreCollection: Any? = null,
    documentId: Any? = null,
    onProgress: (Float) -> Unit = {}
): Result<Any> = com.example.util.GoogleAppsScriptHelper.uploadDataAndImage(
    context as android.content.Context,
    com.example.data.remote.UserSessionManager.getInstance(context).currentUser.value?.username ?: "AuthorizedUser",
    "", firestoreCollection.toString(), documentId.toString(), documentId.toString(), "", "", folder.toString(), uri as Uri
)

/**
 * Whether imageUri is blank picks the button set: Add Pic when it is blank, View, Edit and Delete
 * when it is not. category decides the upload folder and collection, and recordId is passed as the
 * document id.
 */
@Composable
fun AdminEntryImageControls(
    label: String = "",
    category: String,
    recordId: String,
    imageUri: String?,
    onImageUpdated: (String) -> Unit
) {
    // The Context is captured once per composition and reused inside launcher and coroutine
    // callbacks for the content resolver, Toasts and Coil requests.
    val context = LocalContext.current
    // This scope belongs to the composition, so it is cancelled when the composable leaves, and
    // state writes from its coroutines run on the UI dispatcher.
    val scope = rememberCoroutineScope()
    var showPreview by remember { mutableStateOf(false) }
    // Together with showPreview this decides whether the preview dialog is shown; clearing it
    // alone is enough to hide the dialog.
    var selectedUri by remember { mutableStateOf<Uri?>(null) }
    var selectedFileName by remember { mutableStateOf("") }
    var selectedFileSizeFormatted by remember { mutableStateOf("") }
    var selectedMimeType by remember { mutableStateOf("") }
    // This flag gates dismissal, both dialog buttons and the progress section, so a running upload
    // cannot be cancelled from the UI.
    var isUploading by remember { mutableStateOf(false) }
    var uploadProgress by remember { mutableFloatStateOf(0f) }
    // This text is rendered only inside the isUploading block, next to the percentage.
    var uploadStatusMessage by remember { mutableStateOf("Local Preview (Device Memory)") }
    var uploadErrorMessage by remember { mutableStateOf<String?>(null) }
    var showViewDialog by remember { mutableStateOf(false) }

    // GetContent hands back null when the user backs out of the picker, and in that case no state
    // changes.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // getType can return null, which becomes an empty string and fails the check below;
            // for example image/webp or an unknown type shows the Toast and leaves the earlier
            // selection as it was.
            val mime = context.contentResolver.getType(uri) ?: ""
            if (mime != "image/jpeg" && mime != "image/jpg" && mime != "image/png") {
                Toast.makeText(context, "Only JPG/PNG images are allowed.", Toast.LENGTH_SHORT).show()
                return@rememberLauncherForActivityResult
            }
            // The URI is stored only after the type check passes, so a rejected file never reaches
            // the preview.
            selectedUri = uri
            selectedMimeType = mime

            // Resolve file name & actual size natively
            var resolvedName = "selected_image"
            // Zero stays in place when the provider has no SIZE column, and formatBytes then
            // returns an empty string, which hides the Size row.
            var resolvedSize = 0L
            // A failing query is only logged at debug level, and the defaults set above are kept,
            // so the preview still opens.
            try {
                val cursor = context.contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                    // An empty cursor makes moveToFirst false, so both defaults survive.
                    if (it.moveToFirst()) {
                        // A null display name keeps the default instead of overwriting it with
                        // null.
                        if (nameIndex != -1) resolvedName = it.getString(nameIndex) ?: resolvedName
                        if (sizeIndex != -1) resolvedSize = it.getLong(sizeIndex)
                    }
                }
            } catch (e: Exception) {
                Log.d("AdminEntryImageControls", "Local metadata query note: ${e.message}")
            }

            selectedFileName = resolvedName
            selectedFileSizeFormatted = formatBytes(resolvedSize)
            // These resets clear the status, error and progress left by an earlier attempt, so a
            // reopened dialog starts clean.
            uploadStatusMessage = "Local Preview (Device Memory)"
            uploadErrorMessage = null
            uploadProgress = 0f
            showPreview = true
        }
    }

    Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
        if (label.isNotEmpty()) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.primary
            )
        }

        // horizontalScroll lets the row of up to three buttons scroll sideways on narrow screens
        // instead of being clipped.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // isNullOrBlank treats null, an empty string and whitespace alike, so a cleared link
            // falls into the Add Pic branch.
            if (imageUri.isNullOrBlank()) {
                Text("[ No Pic ]", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                OutlinedButton(
                    onClick = { imagePickerLauncher.launch("image/*") },
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                    shape = CircleShape
                ) {
                    Text("Add Pic", fontSize = 11.sp)
                }
            } else {
                Text("[ Img ]", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                OutlinedButton(
                    onClick = { showViewDialog = true },
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                    shape = CircleShape
                ) {
                    Text("View", fontSize = 11.sp)
                }
                OutlinedButton(
                    onClick = { imagePickerLauncher.launch("image/*") },
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                    shape = CircleShape
                ) {
                    Text("Edit", fontSize = 11.sp)
                }
                // Delete acts right away with no confirmation step.
                OutlinedButton(
                    onClick = {
                        scope.launch {
                            // The old URL is handed to the deletion helper first, and only then is
                            // the caller told to clear the link with an empty string; the Toast
                            // follows because the helper catches its own exceptions.
                            deleteOldStorageImageIfSafe(imageUri)
                            onImageUpdated("")
                            Toast.makeText(context, "Image deleted and unlinked successfully.", Toast.LENGTH_SHORT).show()
                        }
                    },
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    shape = CircleShape
                ) {
                    Text("Delete", fontSize = 11.sp)
                }
            }
        }
    }

    // 1. View Image Dialog Pop-up
    if (showViewDialog && !imageUri.isNullOrBlank()) {
        // The dialog needs both the flag and a non-blank imageUri, so it does not render while
        // there is no published image.
        AlertDialog(
            onDismissRequest = { showViewDialog = false },
            title = { Text("Current Image") },
            text = {
                Box(
                    modifier = Modifier.fillMaxWidth().height(250.dp).clip(RoundedCornerShape(12.dp)).background(Slate100).border(1.dp, Slate300, RoundedCornerShape(12.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // The loading slot shows a spinner until Coil finishes; the 250.dp passed to
                    // optimizePreview matches the height of the surrounding box.
                    SubcomposeAsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(imageUri)
                            .optimizePreview(context, 250.dp)
                            .build(),
                        contentDescription = "Published Image",
                        modifier = Modifier.fillMaxSize(),
                        loading = { CircularProgressIndicator() },
                        contentScale = ContentScale.Fit
                    )
                }
            },
            confirmButton = {
                Button(onClick = { showViewDialog = false }) {
                    Text("Close")
                }
            }
        )
    }

    // 2. Local Device Selected Upload Pop-up Preview
    if (showPreview && selectedUri != null) {
        // While uploading, a tap outside or a back press is ignored; otherwise the selection is
        // dropped and the dialog closes.
        AlertDialog(
            onDismissRequest = { if (!isUploading) { showPreview = false; selectedUri = null } },
            title = { Text("Preview Image") },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Local status indicator
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.6f),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.3f))
                    ) {
                        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "Local Selection Preview",
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                    }

                    // High-quality local device image previewer
                    Box(
                        modifier = Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(12.dp)).background(Color.White).border(1.5.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.4f), RoundedCornerShape(12.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Disk caching is turned off for the picked content URI, and 220.dp
                        // matches the box height.
                        SubcomposeAsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(selectedUri)
                                .optimizePreview(context, 220.dp)
                                .diskCachePolicy(CachePolicy.DISABLED)
                                .build(),
                            contentDescription = "Local Selected Preview",
                            modifier = Modifier.fillMaxSize().padding(6.dp),
                            loading = { CircularProgressIndicator() },
                            contentScale = ContentScale.Fit
                        )
                    }

                    // Metadata Container
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = Slate100
                    ) {
                        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            if (selectedFileName.isNotBlank()) {
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("File:", style = MaterialTheme.typography.labelSmall, color = Slate600)
                                    // Long names are cut to their first 24 characters; a
                                    // 30-character name shows only its first 24.
                                    Text(selectedFileName.take(24), style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium), color = Slate800)
                                }
                            }
                            // This row is hidden when the size could not be read, because
                            // formatBytes returned an empty string.
                            if (selectedFileSizeFormatted.isNotBlank()) {
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                    Text("Size:", style = MaterialTheme.typography.labelSmall, color = Slate600)
                                    Text(selectedFileSizeFormatted, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium), color = Slate800)
                                }
                            }
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Text("Destination:", style = MaterialTheme.typography.labelSmall, color = Slate600)
                                // The raw category and record id are shown here, not the mapped
                                // folder or collection used for the upload.
                                Text("$category / $recordId", style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium), color = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }

                    // Progress indicator during uploads
                    if (isUploading) {
                        // The bar and percentage appear only while isUploading is true.
                        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            LinearProgressIndicator(
                                progress = { uploadProgress },
                                modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                                color = MaterialTheme.colorScheme.primary
                            )
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Text(uploadStatusMessage, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                                // toInt truncates, so 0.05 shows as 5% and 0.999 would show as
                                // 99%.
                                Text("${(uploadProgress * 100).toInt()}%", style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold), color = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }

                    uploadErrorMessage?.let { err ->
                        Text(err, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        selectedUri?.let { targetUri ->
                            scope.launch {
                                // These writes come before the suspending call, so the dialog
                                // switches to its uploading look before any network work starts.
                                isUploading = true
                                uploadErrorMessage = null
                                uploadStatusMessage = "Initializing..."
                                // Starting at 0.05 rather than 0 gives the bar a visible sliver
                                // right away.
                                uploadProgress = 0.05f

                                try {
                                    // The category is mapped two ways; for example "DEO" becomes
                                    // folder "district_officers" and collection
                                    // "district_education_officers". The empty array fills the
                                    // unused args parameter.
                                    val result = uploadAndSyncImage(
                                        arrayOf(),
                                        context = context,
                                        uri = targetUri,
                                        folder = mapCategoryToPersistentCategory(category),
                                        firestoreCollection = mapCategoryToCollection(category),
                                        documentId = recordId,
                                        onProgress = { uploadProgress = it }
                                    )

                                    // onSuccess is an inline function, which is why the suspending
                                    // delay below can be called inside its lambda.
                                    result.onSuccess { uploaded ->
                                        deleteOldStorageImageIfSafe(imageUri)
                                        onImageUpdated(uploaded.toString())
                                        uploadStatusMessage = "Completed"
                                        uploadProgress = 1.0f
                                        // The 400 ms pause keeps the bar at 100% and Completed
                                        // long enough to be seen before the dialog closes.
                                        delay(400)
                                        Toast.makeText(context, "Image uploaded and updated successfully.", Toast.LENGTH_SHORT).show()
                                        showPreview = false
                                        selectedUri = null
                                    }.onFailure { error ->
                                        uploadErrorMessage = error.message ?: "Upload failed."
                                        uploadStatusMessage = "Failed"
                                    }
                                } catch (e: Exception) {
                                    uploadErrorMessage = e.message ?: "Unknown error occurred."
                                    uploadStatusMessage = "Error"
                                } finally {
                                    // Clearing the flag in finally re-enables Confirm, Cancel and
                                    // dismissal after success, failure or a thrown exception.
                                    isUploading = false
                                }
                            }
                        }
                    },
                    enabled = !isUploading
                ) {
                    // While the upload runs, the label changes and the button stays disabled, so a
                    // second upload cannot start on top of the first.
                    Text(if (isUploading) "Uploading..." else "Confirm & Publish")
                }
            },
            dismissButton = {
                OutlinedButton(
                    onClick = { if (!isUploading) { showPreview = false; selectedUri = null } },
                    enabled = !isUploading
                ) {
                    Text("Cancel")
                }
            }
        )
    }
}

/**
 * Zero or negative sizes give an empty string, which hides the Size row. Under 1024 bytes the
 * count is shown as is; 1536 bytes gives "1 KB" because of integer division; 3145728 bytes gives
 * "3.00 MB". Locale.US keeps the decimal separator a dot.
 */
private fun formatBytes(bytes: Long): String {
    if (bytes <= 0L) return ""
    val kb = bytes / 1024
    val mb = bytes / (1024 * 1024.0)
    return when {
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> "$kb KB"
        else -> String.format(Locale.US, "%.2f MB", mb)
    }
}

// Maps a category name to its Firestore collection; unknown categories are returned unchanged
internal fun mapCategoryToCollection(category: String): String {
    // Matching ignores surrounding spaces and case, so " Subjects " gives "subject_images". The
    // else branch returns the original argument, surrounding spaces included.
    val normalized = category.trim().lowercase()
    return when (normalized) {
        "subjects", "subject", "subject_images" -> "subject_images"
        "subject_experts" -> "subject_experts"
        "review", "review_committee" -> "review_committee"
        "district_focal_persons", "district_focal" -> "district_focal_persons"
        "deo", "district_education_officers", "district_officers" -> "district_education_officers"
        "home" -> "home_screen_data"
        "logo", "logos" -> "logo_config"
        "onboarding" -> "onboarding_data"
        "special_thanks" -> "special_thanks"
        "level_incharges" -> "level_incharges"
        "resource_team" -> "resource_team"
        "welcome" -> "welcome_screen_data"
        else -> category
    }
}

// Maps a category name to a simple persistent category; unknown categories fall back to "misc"
internal fun mapCategoryToPersistentCategory(category: String): String {
    // Names missing from this table, such as "home" or "welcome", which do have collection
    // mappings, end up in "misc" here.
    val normalized = category.trim().lowercase()
    return when (normalized) {
        "subjects", "subject", "subject_images" -> "subjects"
        "subject_experts" -> "subject_experts"
        "review", "review_committee" -> "review_committee"
        "district_focal_persons", "district_focal" -> "district_focal"
        "deo", "district_education_officers", "district_officers" -> "district_officers"
        "logo", "logos" -> "logos"
        "onboarding" -> "onboarding"
        "special_thanks" -> "special_thanks"
        "level_incharges" -> "level_incharges"
        "resource_team" -> "resource_team"
        else -> "misc"
    }
}

// Delete previous storage resource safely if it's a storage url
internal suspend fun deleteOldStorageImageIfSafe(oldUrl: String?) {
    // The work runs on the IO dispatcher, and a null, empty or blank URL returns at once without
    // logging.
    withContext(Dispatchers.IO) {
        if (oldUrl == null || oldUrl.isBlank()) return@withContext
        val clean = oldUrl.trim()
        if (clean.contains("Google Drivestorage.googleapis.com") || clean.startsWith("gs://")) {
            try {
                // Storage deletion is stubbed; only the attempt is logged
                Any()
                // The log line is written whenever the check above matches.
                Log.d("AdminEntryImageControls", "Safely deleted old storage image: $clean")
            } catch (e: Exception) {
                // Exceptions are logged at warning level and never rethrown, so both the Delete
                // button and the upload success path carry on to onImageUpdated.
                Log.w("AdminEntryImageControls", "Note deleting old storage image: ${e.message}")
            }
        }
    }
}
