/*
 * Turns files picked through the content resolver into preview entries and imports CSV sheets into
 * the app's stores. buildPreviewItems resolves each Uri's display name, hashes the file and checks
 * the sync log. readCsvRows parses a sheet into header-keyed maps, and the col and serial helpers
 * pull fields from those maps for each category importer. Most importers save row by row through
 * SyncRepository. The resource team and academic plan importers also write to the local repository
 * and pass the whole list to SyncRepository at once.
 */
package com.example.data.remote

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.example.data.DataRepository
import com.example.data.DistrictEducationOfficer
import com.example.data.DistrictFocalPerson
import com.example.data.DistrictRepresentativeMember
import com.example.data.LevelIncharge
import com.example.data.ResourceTeamMember
import com.example.data.SubjectExpert
import com.example.data.ThanksMember
import com.example.util.AcademicPlanCsvParser
import com.example.util.ExcelHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads files picked from the device (personnel photos and per-category CSV sheets). The
 * preview is built by [buildPreviewItems]; processUploadItems (LocalDriveUploadServiceProcessUploads.kt)
 * uploads or imports each item. Each CSV importer returns how many records it saved.
 */
class LocalDriveUploadService(
    val context: Context,
    val repository: DataRepository,
    val syncRepo: SyncRepository,
    val syncManager: SyncManager
) {

    /**
     * One preview entry per picked file: a .csv file is a CSV sheet, anything else an image named
     * after its person. A file already logged under the same name and category is EXISTS.
     */
    suspend fun buildPreviewItems(uris: List<Uri>, category: String): List<LocalFilePreviewItem> = withContext(Dispatchers.IO) {
        // One helper serves every Uri in the batch.
        val smartSync = SmartSyncHelper(context)
        uris.map { uri ->
            val fileName = displayName(uri)
            // Only the extension decides the type, e.g. report.CSV is a sheet and photo.png is an
            // image.
            val isCsv = fileName.endsWith(".csv", ignoreCase = true)
            val existing = repository.getFileSyncMetadataByNameAndCategory(fileName, category)
            LocalFilePreviewItem(
                uri = uri,
                fileName = fileName,
                fileType = if (isCsv) LocalFileType.CSV else LocalFileType.IMAGE,
                category = category,
                details = if (isCsv) "CSV records" else "Photo of ${fileName.substringBeforeLast('.')}",
                status = if (existing != null) ItemStatus.EXISTS else ItemStatus.READY,
                matchedPersonName = if (isCsv) null else fileName.substringBeforeLast('.'),
                fileHash = smartSync.calculateFileHash(uri)
            )
        }
    }

    /**
     * Prefers the provider's DISPLAY_NAME. A null cursor, an empty cursor or a null name falls
     * back to the last path segment, and then to the whole Uri string.
     */
    private fun displayName(uri: Uri): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment?.substringAfterLast('/') ?: uri.toString()

    // Rows of a CSV with a header line, keyed by the header with case, spaces and '_' dropped.
    private fun readCsvRows(uri: Uri): List<Map<String, String>> {
        // A stream that cannot be opened gives no rows instead of throwing.
        val text = context.contentResolver.openInputStream(uri)?.use { it.bufferedReader().readText() } ?: return emptyList()
        val rows = ExcelHelper.parseRawCsvRows(text)
        if (rows.isEmpty()) return emptyList()
        // Every character that is not a letter or digit is dropped, e.g. "Serial No." becomes
        // "serialno" and "Photo_URL" becomes "photourl", which are the keys the col lookups use.
        val header = rows.first().map { it.lowercase().filter { c -> c.isLetterOrDigit() } }
        // Rows whose cells are all blank are skipped. A short row fills its missing columns with
        // "", and cells past the header are ignored. A repeated header name keeps its last column.
        return rows.drop(1).filter { r -> r.any { it.isNotBlank() } }.map { r ->
            header.indices.associate { header[it] to r.getOrElse(it) { "" }.trim() }
        }
    }

    /**
     * Returns the first non-blank value among the keys, tried in order, or "" when none is
     * present.
     */
    private fun Map<String, String>.col(vararg keys: String): String = keys.firstNotNullOfOrNull { this[it]?.takeIf { v -> v.isNotBlank() } } ?: ""
    /**
     * Falls back to the row's position among non-blank rows, so with no numeric serial the third
     * data row gets 3; a value like "A1" also falls back.
     */
    private fun Map<String, String>.serial(index: Int): Int = col("serialno", "sno", "id").toIntOrNull() ?: (index + 1)

    /**
     * Returns the number of parsed rows. A save that throws stops the loop and propagates to the
     * caller.
     */
    suspend fun importReviewCommitteeCsv(uri: Uri): Int {
        val rows = readCsvRows(uri)
        rows.forEachIndexed { i, r ->
            syncRepo.saveReviewCommitteeMember(DistrictRepresentativeMember(r.serial(i), r.col("name"), r.col("designation"), r.col("placeofposting"), r.col("district"), r.col("photourl", "imageurl")))
        }
        return rows.size
    }

    suspend fun importSpecialThanksCsv(uri: Uri): Int {
        val rows = readCsvRows(uri)
        rows.forEachIndexed { i, r ->
            syncRepo.saveSpecialThanks(ThanksMember(r.serial(i), r.col("name"), r.col("designation"), r.col("department"), r.col("directcdnurl", "imageurl")))
        }
        return rows.size
    }

    suspend fun importResourceTeamCsv(uri: Uri): Int {
        // A blank subject becomes GENERAL and a blank image URL becomes null.
        val members = readCsvRows(uri).map { r ->
            ResourceTeamMember(name = r.col("name"), title = r.col("title", "designation"), region = r.col("region", "district"), subject = r.col("subject").ifBlank { "GENERAL" }, classGroup = r.col("class", "classgroup"), imageUri = r.col("imageurl", "photourl").ifBlank { null })
        }
        members.forEach { repository.insertResourceTeamMember(it) }
        // Members are inserted locally one by one first, then sent to the sync repository as one
        // batch.
        syncRepo.importResourceTeamBatch(members)
        return members.size
    }

    suspend fun importDistrictOfficersCsv(uri: Uri): Int {
        val rows = readCsvRows(uri)
        rows.forEachIndexed { i, r ->
            syncRepo.saveDistrictEducationOfficer(DistrictEducationOfficer(r.serial(i), r.col("name"), r.col("designation"), r.col("district"), r.col("photourl", "imageurl")))
        }
        return rows.size
    }

    suspend fun importDistrictFocalPersonsCsv(uri: Uri): Int {
        val rows = readCsvRows(uri)
        rows.forEachIndexed { i, r ->
            syncRepo.saveDistrictFocalPerson(DistrictFocalPerson(r.serial(i), r.col("name"), r.col("district"), r.col("role", "post").ifBlank { null }, r.col("photourl", "imageurl")))
        }
        return rows.size
    }

    suspend fun importLevelInchargesCsv(uri: Uri): Int {
        val rows = readCsvRows(uri)
        rows.forEachIndexed { i, r ->
            syncRepo.saveLevelIncharge(LevelIncharge(r.serial(i), r.col("name", "fullname"), r.col("level"), r.col("imageurl", "photourl")))
        }
        return rows.size
    }

    suspend fun importSubjectExpertsCsv(uri: Uri): Int {
        val rows = readCsvRows(uri)
        rows.forEachIndexed { i, r ->
            syncRepo.saveSubjectExpert(SubjectExpert(r.serial(i), r.col("name", "fullname"), r.col("subject"), r.col("imageurl", "photourl")))
        }
        return rows.size
    }

    suspend fun importAcademicPlanCsv(uri: Uri): Int {
        // A stream that cannot be opened returns 0. Only rows the parser marked valid are imported
        // and counted.
        val result = context.contentResolver.openInputStream(uri)?.use { AcademicPlanCsvParser.parseAndValidate(it) } ?: return 0
        val records = AcademicPlanCsvParser.toAcademicDataList(result.validRows)
        records.forEach { repository.insertOrUpdateData(it) }
        syncRepo.saveAcademicPlanList(records)
        // Reached only after both saves return, so a save that throws leaves the collection
        // unflagged.
        syncManager.markCollectionUpdated("academic_plan")
        return records.size
    }
}
