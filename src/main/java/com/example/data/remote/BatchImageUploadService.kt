package com.example.data.remote

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import com.example.data.DataRepository
import com.example.data.FileSyncMetadata
import com.example.util.GoogleAppsScriptHelper
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BatchImageUploadService(
    private val context: Context,
    private val repository: DataRepository,
    private val syncManager: SyncManager
) {
    private val smartSync = SmartSyncHelper(context)

    companion object {
        const val TAG = "BatchImageUploadService"
    }

    suspend fun validateFiles(uris: List<Uri>): List<ValidationResult> = withContext(Dispatchers.IO) {
        // Both collections are read once per call and shared by every URI.
        val allPairs = SubjectImageMatcher.queryClassesSubjectsCollection()
        val existingImages = repository.getAllSubjectImagesSync().associateBy { it.subjectName.trim().uppercase() }

        uris.map { uri ->
            val filename = getFilenameFromUri(context, uri) ?: "unknown_file_${UUID.randomUUID()}"
            // A name with no dot gives an empty extension and is rejected. The generated
            // "unknown_file_" name has no dot, so an unreadable name always fails here.
            val ext = filename.substringAfterLast('.', "").lowercase()
            
            if (ext !in CloudConfig.ALLOWED_IMAGE_EXTENSIONS) {
                return@map ValidationResult(
                    uri = uri,
                    filename = filename,
                    className = null,
                    subjectName = null,
                    status = ValidationStatus.ERROR_UNMATCHED,
                    existingPath = null,
                    errorMessage = "ERROR_UNMATCHED: Unsupported image format. Only JPG and PNG are supported."
                )
            }

            val match = SubjectImageMatcher.matchFilename(filename, allPairs)
            if (match != null) {
                // Looks up the class-plus-subject key first, then the subject alone, against keys
                // that are trimmed and upper-cased.
                val existingImg = existingImages[match.combinedKey] ?: existingImages[match.canonicalSubject]
                val status = if (existingImg != null) ValidationStatus.EXISTS else ValidationStatus.READY
                ValidationResult(
                    uri = uri,
                    filename = filename,
                    className = match.displayClass,
                    subjectName = match.displaySubject,
                    status = status,
                    existingPath = existingImg?.imageUri,
                    category = "SUBJECT_IMAGES"
                )
            } else {
                ValidationResult(
                    uri = uri,
                    filename = filename,
                    className = null,
                    subjectName = null,
                    status = ValidationStatus.ERROR_UNMATCHED,
                    existingPath = null,
                    category = "SUBJECT_IMAGES",
                    errorMessage = "Subject not found or Invalid Class. No matching Class + Subject found in 'classes_subjects' collection"
                )
            }
        }
    }

    suspend fun uploadImages(
        validFiles: List<ValidationResult>,
        replaceExisting: Boolean
    ): Result<Int> = withContext(Dispatchers.IO) {
        try {
            var uploadedCount = 0
            for (file in validFiles) {
                if (file.status == ValidationStatus.ERROR_UNMATCHED) continue
                if (file.status == ValidationStatus.EXISTS && !replaceExisting) continue

                // Results without a matched class or subject are skipped rather than uploaded
                // under a partial key.
                val className = file.className ?: continue
                val subjectName = file.subjectName ?: continue
                // Example: class "10" and subject "Math" give "10 MATH", the same upper-case form
                // the lookup keys use.
                val canonicalSubject = "$className $subjectName".uppercase()

                // 1) Smart Sync: Calculate file hash
                val hash = smartSync.calculateFileHash(file.uri)

                // 2) Look up Room metadata by filename, falling back to the hash
                val metadata = repository.getFileSyncMetadataByNameAndCategory(file.filename, "SUBJECT_IMAGES")
                        ?: if (hash.isNotEmpty()) repository.getFileSyncMetadataByHash(hash) else null
                
                // Counts as synced only when the hash is non-empty, equals the stored hash and the
                // stored status is one of the three success values, so an empty hash always forces
                // an upload.
                val isAlreadySynced = metadata != null && metadata.fileHash == hash && hash.isNotEmpty() && (metadata.status == "SUCCESS" || metadata.status == "ALREADY_SYNCED" || metadata.status == "SUCCESSFUL")
                if (isAlreadySynced && !replaceExisting) {
                    // Same hash already synced successfully: skip the upload
                    Log.d(TAG, "Image ${file.filename} ($hash) already synced in Room. Skipping upload.")
                    // Skipped files still count, so a batch of unchanged files returns a positive
                    // count and still marks the collection updated.
                    uploadedCount++
                    continue
                }

                // 3) Upload needed: not synced yet, hash changed, or replacement requested
                Log.d(TAG, "Uploading new/changed image ${file.filename} (Hash: $hash)")
                
                val authUser = UserSessionManager.getInstance(context).currentUser.value
                val uploadedBy = authUser?.username ?: "AuthorizedUser"

                val driveUrlResult = try {
                    GoogleAppsScriptHelper.uploadDataAndImage(
                        context,
                        uploadedBy,
                        "",
                        "SUBJECT_IMAGES",
                        canonicalSubject,
                        canonicalSubject,
                        "",
                        "",
                        "",
                        file.uri
                    )
                } catch (e: Exception) {
                    // A thrown upload error does not stop the batch; the file is not recorded.
                    Log.w(TAG, "Failed upload for ${file.filename}", e)
                    Result.failure(e)
                }

                // A failed Result skips the file in the same way.
                val uploadedUrl = driveUrlResult.getOrNull() ?: continue

                // Save/Update link in SUBJECT_IMAGES collection
                repository.saveSubjectImage(canonicalSubject, uploadedUrl)

                // Record the successful sync in Room metadata
                val updatedMeta = FileSyncMetadata(
                    fileName = file.filename,
                    fileHash = hash,
                    category = "SUBJECT_IMAGES",
                    status = "SUCCESS",
                    timestamp = System.currentTimeMillis(),
                    recordCount = 1,
                    localPath = file.uri.toString(),
                    remotePath = uploadedUrl
                )
                repository.insertFileSyncMetadata(updatedMeta)

                uploadedCount++
            }
            if (uploadedCount > 0) {
                syncManager.markCollectionUpdated("subject_images")
            }
            Result.success(uploadedCount)
        } catch (e: Exception) {
            Log.e(TAG, "Batch upload failed", e)
            Result.failure(e)
        }
    }

    /**
     * Uses the display name for content URIs, otherwise the last path segment; returns null if
     * neither is available.
     */
    private fun getFilenameFromUri(context: Context, uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index != -1) {
                        result = it.getString(index)
                    }
                }
            }
        }
        if (result == null) {
            result = uri.path?.let { File(it).name }
        }
        return result
    }
}
