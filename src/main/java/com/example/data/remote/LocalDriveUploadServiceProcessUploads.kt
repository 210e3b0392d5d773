/*
 * Uploads or imports a batch of previewed local files and records the outcome of each in Room. For
 * every item not marked unmatched, it compares the file's content hash with stored sync metadata
 * and skips files already synced when the user chose SKIP. Images go through the Apps Script
 * helper, and the returned URL is written onto the matching person or subject record. CSVs go to a
 * per-category importer. Each processed item then gets a SmartSync record and a SUCCESS metadata
 * row; any exception writes a FAILED row instead and the loop moves on to the next item.
 */
package com.example.data.remote

import android.content.Context
import android.util.Log
import com.example.data.DefaultLevelIncharges
import com.example.data.DefaultSubjectExperts
import com.example.data.FileSyncMetadata
import com.example.data.PersonnelCache
import com.example.util.GoogleAppsScriptHelper
import java.util.Locale
import java.util.UUID

/**
 * The returned count mixes units: 1 per skipped item, 1 per uploaded image, and the importer's
 * record count per CSV. A file that is neither IMAGE nor CSV adds nothing to the count but still
 * gets SUCCESS rows.
 */
internal suspend fun LocalDriveUploadService.processUploadItems(items: List<LocalFilePreviewItem>): Result<Int> {
    var count = 0
    // Unmatched items are dropped outright: they are not counted and get no metadata row, not even
    // a FAILED one.
    val itemsToProcess = items.filter { it.status != ItemStatus.ERROR_UNMATCHED }

    val smartSync = SmartSyncHelper(context)

    for (item in itemsToProcess) {
        try {
            // Reuses the hash computed during preview when present and only reads the file
            // otherwise. An empty hash makes both sync checks below false, so such a file is
            // always processed.
            val calculatedHash = item.fileHash.ifEmpty { smartSync.calculateFileHash(item.uri) }
            val metadataByCategory = repository.getFileSyncMetadataByNameAndCategory(item.fileName, item.category)
            val metadataByHash = if (calculatedHash.isNotEmpty()) repository.getFileSyncMetadataByHash(calculatedHash) else null

            // A row with the same name and category counts only if its hash matches and its status
            // is one of three success spellings. Example: stored hash "abc" with status SUCCESS,
            // but the file was edited and now hashes to "abd", so this is false.
            val isCategorySynced = metadataByCategory != null &&
                    metadataByCategory.fileHash == calculatedHash &&
                    calculatedHash.isNotEmpty() &&
                    (metadataByCategory.status == "SUCCESS" || metadataByCategory.status == "ALREADY_SYNCED" || metadataByCategory.status == "SUCCESSFUL")

            // Catches a renamed copy: identical content stored under another file name counts as
            // synced, but only within the same category.
            val isHashSyncedInCategory = metadataByHash != null &&
                    metadataByHash.category == item.category &&
                    (metadataByHash.status == "SUCCESS" || metadataByHash.status == "ALREADY_SYNCED" || metadataByHash.status == "SUCCESSFUL")

            val isAlreadySynced = isCategorySynced || isHashSyncedInCategory

            // Only the SKIP action short-circuits. An already-synced file with any other action is
            // uploaded or imported again.
            if (isAlreadySynced && item.userAction == DuplicateAction.SKIP) {
                Log.d("LocalDriveUploadService", "File ${item.fileName} ($calculatedHash) is unchanged and already synced in Room. Skipping Google Drive upload.")
                count++
                continue
            }

            // Anything not explicitly skipped is processed again
            Log.d("LocalDriveUploadService", "File ${item.fileName} is NEW or CHANGED (Hash: $calculatedHash). Processing update to Google Drive.")

            // downloadUrl stays empty for CSVs and other types, and recordsCount stays 1 for
            // images, which is what the metadata row stores.
            var downloadUrl = ""
            var recordsCount = 1

            if (item.fileType == LocalFileType.IMAGE) {
                val returnFolder = when (item.category) {
                    "Review Committee Members" -> "resource_team/"
                    "Special Thanks Persons" -> "special_thanks/"
                    "Academic Resource Team Members" -> "resource_team/"
                    "District Education Officers" -> "district_education_officers/"
                    "District Focal Persons (STEAM)" -> "district_focal_persons/"
                    "Level Incharges" -> "level_incharges/"
                    "Subject Experts" -> "subject_experts/"
                    "SUBJECT_IMAGES" -> "subject_images/"
                    else -> "onboarding/"
                }

                val ext = item.fileName.substringAfterLast('.', "jpg")

                // Falls back to a fixed user id when no session user is loaded.
                val currentUser = UserSessionManager.getInstance(context).currentUser.value
                val myUserId = currentUser?.username ?: "AuthorizedUser"

                // A failed upload throws, so the item is recorded as FAILED
                downloadUrl = try {
                    // A failure Result throws just like a thrown exception.
                    GoogleAppsScriptHelper.uploadDataAndImage(
                        context,
                        myUserId,
                        "",
                        item.category,
                        item.fileName,
                        item.matchedPersonName ?: item.fileName,
                        "",
                        "",
                        "",
                        item.uri
                    ).getOrThrow()
                } catch (e: Exception) {
                    // Rethrowing sends control to the outer catch, so saveDriveRecord, the count
                    // increment and the success rows are all skipped for this item.
                    Log.w("LocalDriveUploadService", "Storage upload failed", e)
                    throw e
                }

                // The record update runs before the success metadata is written. If it throws, the
                // image is already uploaded, but the item is still recorded as FAILED.
                saveDriveRecord(item = item, downloadUrl = downloadUrl)
                count++
            } else if (item.fileType == LocalFileType.CSV) {
                // A category with no importer imports nothing yet yields 1 and is still recorded
                // as SUCCESS.
                recordsCount = when (item.category) {
                    "Review Committee Members" -> importReviewCommitteeCsv(item.uri)
                    "Special Thanks Persons" -> importSpecialThanksCsv(item.uri)
                    "Academic Resource Team Members" -> importResourceTeamCsv(item.uri)
                    "District Education Officers" -> importDistrictOfficersCsv(item.uri)
                    "District Focal Persons (STEAM)" -> importDistrictFocalPersonsCsv(item.uri)
                    "Level Incharges" -> importLevelInchargesCsv(item.uri)
                    "Subject Experts" -> importSubjectExpertsCsv(item.uri)
                    "Academic Plan" -> importAcademicPlanCsv(item.uri)
                    else -> 1
                }
                count += recordsCount
            }

            // Save sync metadata in Room
            smartSync.saveSyncRecord(
                SmartSyncRecord(
                    item.fileName,
                    item.fileType.name,
                    smartSync.getFileSize(item.uri),
                    System.currentTimeMillis(),
                    calculatedHash,
                    item.category,
                    item.matchedPersonName ?: item.matchedSubject ?: UUID.randomUUID().toString(),
                    item.category,
                    "SUCCESS",
                    System.currentTimeMillis()
                )
            )

            // remotePath holds the download URL for images and a fixed label otherwise. If this
            // insert throws, the catch below writes a FAILED row instead.
            repository.insertFileSyncMetadata(
                FileSyncMetadata(
                    fileName = item.fileName,
                    fileHash = calculatedHash,
                    category = item.category,
                    status = "SUCCESS",
                    timestamp = System.currentTimeMillis(),
                    recordCount = recordsCount,
                    localPath = item.uri.toString(),
                    remotePath = if (item.fileType == LocalFileType.IMAGE) downloadUrl else "Firestore Document/Records"
                )
            )
        } catch (e: Exception) {
            // A failure here never aborts the batch; later items are still processed.
            Log.e("LocalDriveUploadService", "Failed processing item ${item.fileName}", e)
            // Record the failure so the file shows up as failed in Room
            try {
                // If the original failure came from hashing, this can throw again. Control then
                // lands in the inner catch and no FAILED row is written.
                val failedHash = item.fileHash.ifEmpty { smartSync.calculateFileHash(item.uri) }
                repository.insertFileSyncMetadata(
                    FileSyncMetadata(
                        fileName = item.fileName,
                        fileHash = failedHash,
                        category = item.category,
                        status = "FAILED",
                        timestamp = System.currentTimeMillis(),
                        errorMessage = e.message ?: e.toString(),
                        recordCount = 0,
                        localPath = item.uri.toString(),
                        remotePath = ""
                    )
                )
            } catch (ex: Exception) {
                // A failure to record the failure is only printed, so the item leaves no trace in
                // Room.
                ex.printStackTrace()
            }
        }
    }

    // Always success. Per-item failures are visible only through the FAILED metadata rows.
    return Result.success(count)
}

/**
 * Each branch finds the record to update and copies in the new URL. It then saves the record and
 * marks the collection as updated so a later sync pushes it. Categories without a branch, and
 * person categories with a blank or unmatched name, change nothing and mark nothing.
 */
private suspend fun LocalDriveUploadService.saveDriveRecord(
    item: LocalFilePreviewItem,
    downloadUrl: String
) {
    // Attach the uploaded image to the matching record and flag its collection as updated
    when (item.category) {
        "District Focal Persons (STEAM)" -> {
            val name = item.matchedPersonName
            // Names match case-insensitively, and only the first match is updated.
            if (!name.isNullOrBlank()) {
                // Matches against the stored records, which are the built-in defaults until a sync.
                val match = PersonnelCache.loadFocalPersons(context).firstOrNull { it.name.equals(name, ignoreCase = true) }
                if (match != null) {
                    val updated = match.copy(photoFileName = downloadUrl)
                    syncRepo.saveDistrictFocalPerson(updated)
                    syncManager.markCollectionUpdated("district_focal_persons")
                }
            }
        }
        "Level Incharges" -> {
            val name = item.matchedPersonName
            if (!name.isNullOrBlank()) {
                // Uses the locally saved list when one exists, otherwise the bundled defaults.
                // Either way the match is saved back through syncRepo.
                val defaults = syncRepo.getLocalLevelIncharges() ?: DefaultLevelIncharges.getIncharges(context)
                val match = defaults.firstOrNull { it.fullName.equals(name, ignoreCase = true) }
                if (match != null) {
                    val updated = match.copy(imagePath = downloadUrl)
                    syncRepo.saveLevelIncharge(updated)
                    syncManager.markCollectionUpdated("level_incharges")
                }
            }
        }
        "Academic Resource Team Members" -> {
            val targetPidOrName = item.matchedPersonName
            if (!targetPidOrName.isNullOrBlank()) {
                val members = repository.getAllResourceTeamMembersSync()
                // Matches by pid or by name, and updates every match, not just the first. Each
                // match is written both to the Room repository and to syncRepo.
                val targets = members.filter {
                    it.pid == targetPidOrName || it.name.equals(targetPidOrName, ignoreCase = true)
                }
                for (target in targets) {
                    val updated = target.copy(imageUri = downloadUrl)
                    repository.insertResourceTeamMember(updated)
                    syncRepo.saveResourceTeamMember(updated)
                }
                if (targets.isNotEmpty()) {
                    syncManager.markCollectionUpdated("resource_team")
                }
            }
        }
        "SUBJECT_IMAGES" -> {
            // Builds the image key from class and subject. Example: class "Class 5" and subject
            // "Math" give "CLASS 5 MATH". Locale.ROOT keeps the upper-casing the same on every
            // device locale.
            val combinedName = "${item.matchedClass} ${item.matchedSubject}".uppercase(Locale.ROOT)
            repository.saveSubjectImage(combinedName, downloadUrl)
            // Both collections are marked, since subject images are also reached through the
            // class/subject data.
            syncManager.markCollectionUpdated("subject_images")
            syncManager.markCollectionUpdated("classes_subjects")
        }
        "Subject Experts" -> {
            val name = item.matchedPersonName
            if (!name.isNullOrBlank()) {
                val defaults = syncRepo.getLocalSubjectExperts() ?: DefaultSubjectExperts.getExperts(context)
                val match = defaults.firstOrNull { it.fullName.equals(name, ignoreCase = true) }
                if (match != null) {
                    val updated = match.copy(imagePath = downloadUrl)
                    syncRepo.saveSubjectExpert(updated)
                    syncManager.markCollectionUpdated("subject_experts")
                }
            }
        }
        "Review Committee Members" -> {
            val name = item.matchedPersonName
            if (!name.isNullOrBlank()) {
                val members = PersonnelCache.loadReviewCommittee(context)
                val match = members.firstOrNull { it.name.equals(name, ignoreCase = true) }
                if (match != null) {
                    val updated = match.copy(photoUrl = downloadUrl)
                    syncRepo.saveReviewCommitteeMember(updated)
                    syncManager.markCollectionUpdated("review_committee")
                }
            }
        }
        "District Education Officers" -> {
            val name = item.matchedPersonName
            if (!name.isNullOrBlank()) {
                val officers = PersonnelCache.loadDistrictOfficers(context)
                val match = officers.firstOrNull { it.name.equals(name, ignoreCase = true) }
                if (match != null) {
                    val updated = match.copy(photoUrl = downloadUrl)
                    syncRepo.saveDistrictEducationOfficer(updated)
                    syncManager.markCollectionUpdated("district_education_officers")
                }
            }
        }
        "Onboarding Screen Page 1" -> {
            val sp = context.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE)
            // apply() writes asynchronously. The collection is marked right away without waiting
            // for the write to reach disk.
            sp.edit().putString("director_image_path", downloadUrl).apply()
            syncManager.markCollectionUpdated("onboarding")
        }
        "Special Thanks Persons" -> {
            val name = item.matchedPersonName
            if (!name.isNullOrBlank()) {
                // With no locally saved list there is nothing to match, so the upload changes no
                // thanks record.
                val local = syncRepo.getLocalThanksMembers() ?: emptyList()
                val match = local.firstOrNull { it.name.equals(name, ignoreCase = true) }
                if (match != null) {
                    val updated = match.copy(directCdnUrl = downloadUrl)
                    syncRepo.saveSpecialThanks(updated)
                    syncManager.markCollectionUpdated("special_thanks")
                }
            }
        }
    }
}
