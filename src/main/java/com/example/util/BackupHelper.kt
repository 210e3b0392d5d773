/*
 * Serializes the app's academic plan records, resource team, team members, subject images and
 * calendar events into one JSON document, and restores them from such a document. Export reads
 * every table through the repository and embeds member and subject pictures as Base64, so the file
 * carries its own images. It writes indented UTF-8 JSON into the cache directory; that File is
 * then handed to the share, Downloads-copy or clipboard helpers. Import reads text from a content
 * URI or a string and accepts either a bare array of plan records or the full object. It decodes
 * embedded images back into files under filesDir and calls repository.restoreFullBackup only after
 * at least one plan record passes validation.
 */
package com.example.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.example.AcademicApp
import com.example.data.AcademicData
import com.example.data.CalendarEvent
import com.example.data.DataRepository
import com.example.data.ResourceTeam
import com.example.data.ResourceTeamMember
import com.example.data.SubjectImage
import com.example.data.datastore.SyncCacheDataStore
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless singleton: it holds no fields, so every call works only from its arguments and the
 * repository passed in.
 */
object BackupHelper {

    /**
     * Exports academic plan data, the resource team, its members, subject images and calendar events
     * into a single, self-contained JSON file stored in the cache directory.
     */
    suspend fun exportBackup(context: Context, repository: DataRepository): File = withContext(Dispatchers.IO) {
        // These synchronous repository reads run on Dispatchers.IO because of the withContext
        // wrapper; exportBackup catches nothing, so a failing read or write reaches the caller as
        // an exception.
        val academicList = repository.getAllAcademicDataSync()
        val membersList = repository.getAllResourceTeamMembersSync()
        val subjectImagesList = repository.getAllSubjectImagesSync()
        val resourceTeam = repository.getResourceTeamSync()

        val rootObj = JSONObject()
        rootObj.put("appName", "Annual Academic Plan")
        rootObj.put("formatVersion", 1)
        // Both forms of the export time are stored: epoch milliseconds for comparison, and a
        // local-time string formatted with the device's default locale for people reading the
        // file.
        rootObj.put("timestamp", System.currentTimeMillis())
        rootObj.put("exportedAt", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()))

        // 1. Academic Data array
        val academicArr = JSONArray()
        academicList.forEach { data ->
            val dataObj = JSONObject()
            dataObj.put("id", data.id)
            dataObj.put("className", data.className)
            dataObj.put("subjectName", data.subjectName)
            dataObj.put("month", data.month)
            dataObj.put("unit", data.unit)
            // The three plan image fields hold raw URI strings and are not embedded as Base64.
            // org.json's put with a null value removes the key, so a null URI is simply absent
            // from the object, and import turns an absent key back into null.
            dataObj.put("unitImageUri", data.unitImageUri)
            dataObj.put("slos", data.slos)
            dataObj.put("slosImageUri", data.slosImageUri)
            dataObj.put("activities", data.activities)
            dataObj.put("activitiesImageUri", data.activitiesImageUri)
            dataObj.put("isFavorite", data.isFavorite)
            academicArr.put(dataObj)
        }
        rootObj.put("academicData", academicArr)

        // 2. Resource Team Wrapper
        if (resourceTeam != null) {
            val resourceTeamObj = JSONObject()
            resourceTeamObj.put("id", resourceTeam.id)
            resourceTeamObj.put("members", resourceTeam.members)
            rootObj.put("resourceTeam", resourceTeamObj)
        }

        // 3. Resource Team members array
        val teamArr = JSONArray()
        // Each member picture is resolved in this order: the stored URI, then the drawable
        // resource re-encoded as JPEG, then the empty string. An empty string makes import skip
        // decoding because it checks isNotBlank.
        membersList.forEachIndexed { index, member ->
            val memberObj = JSONObject()
            // Embed the profile picture as Base64, falling back to the drawable resource
            val base64Pic = readUriOrFileAsBase64(context, member.imageUri) 
                ?: readDrawableAsBase64(context, member.imageResId)
                ?: ""
            memberObj.put("id", member.id)
            memberObj.put("name", member.name)
            memberObj.put("pid", member.pid)
            memberObj.put("title", member.title)
            memberObj.put("region", member.region)
            memberObj.put("subject", member.subject)
            // A null imageUri is written as "" rather than omitted. On import "" is not JSON null,
            // so such a member comes back with imageUri "" instead of null.
            memberObj.put("imageUri", member.imageUri ?: "")
            memberObj.put("message", member.message)
            memberObj.put("imageBase64", base64Pic)
            teamArr.put(memberObj)
        }
        rootObj.put("resourceTeamMembers", teamArr)

        // 4. Subject Images array with Base64-encoded images
        val subjImgArr = JSONArray()
        subjectImagesList.forEach { subjImg ->
            val imgObj = JSONObject()
            // Subject images have no drawable fallback; an unreadable or non-image URI yields an
            // empty imageBase64.
            val base64Str = readUriOrFileAsBase64(context, subjImg.imageUri) ?: ""
            imgObj.put("subjectName", subjImg.subjectName)
            imgObj.put("imageUri", subjImg.imageUri ?: "")
            imgObj.put("imageBase64", base64Str)
            subjImgArr.put(imgObj)
        }
        rootObj.put("subjectImages", subjImgArr)

        // 5. Calendar Events array
        val calendarEvents = repository.getAllCalendarEventsSync()
        // Calendar events are read here, after the other tables, rather than with the reads at the
        // top.
        val calendarArr = JSONArray()
        calendarEvents.forEach { e ->
            val calObj = JSONObject()
            calObj.put("id", e.id)
            calObj.put("title", e.title)
            calObj.put("description", e.description)
            calObj.put("date", e.date)
            calObj.put("month", e.month)
            calObj.put("className", e.className)
            calObj.put("subjectName", e.subjectName)
            calObj.put("category", e.category)
            calObj.put("isCompleted", e.isCompleted)
            calendarArr.put(calObj)
        }
        rootObj.put("calendarEvents", calendarArr)

        // Write the backup file
        val formattedDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        // The name carries only the day, so a second export on the same day overwrites the first
        // file in cacheDir.
        val fileName = "Annual_Academic_Plan_Backup_$formattedDate.json"
        val file = File(context.cacheDir, fileName)
        FileOutputStream(file).use { out ->
            out.write(rootObj.toString(2).toByteArray(Charsets.UTF_8))
        }
        file
    }

    /**
     * Shares the backup file using a standard Android share intent.
     */
    fun shareBackupFile(context: Context, backupFile: File) {
        try {
            // getUriForFile throws IllegalArgumentException when no provider path under this
            // authority covers the cache file; that exception is caught below and only printed, so
            // the caller gets no signal.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                backupFile
            )
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/json"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Without this read grant the receiving app could not open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(shareIntent, "Save or Share Application Backup")
            // NEW_TASK lets the chooser start from a non-Activity context such as the application
            // context.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the backup JSON into the public device "Downloads" folder.
     * Returns the absolute file path on success, or null on failure.
     */
    fun saveToDownloads(context: Context, backupFile: File): String? {
        return try {
            // The mkdirs result is ignored; if the folder cannot be created or written, copyTo
            // throws and the method returns null.
            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            val destFile = File(downloadDir, backupFile.name)
            // overwrite = true replaces a same-named file, matching the one-file-per-day naming
            // used by exportBackup.
            backupFile.copyTo(destFile, overwrite = true)
            destFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads the backup JSON String and saves it into the system clipboard.
     */
    fun copyToClipboard(context: Context, backupFile: File): Boolean {
        return try {
            // The whole file, including any embedded Base64 images, is read into memory and placed
            // on the clipboard as one plain-text clip. Any exception, including a failed cast of
            // the service, yields false.
            val fileText = backupFile.readText(Charsets.UTF_8)
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Annual Academic Plan Backup", fileText)
            clipboardManager.setPrimaryClip(clip)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Parses a JSON backup string, validates the academic records
     * and restores the database tables through the repository.
     */
    suspend fun importBackupFromText(context: Context, jsonText: String, repository: DataRepository): BackupResult = withContext(Dispatchers.IO) {
        try {
            // Accept either a pure JSONArray of academic records or a full backup JSONObject
            val rootObj = if (jsonText.trim().startsWith("[")) null else JSONObject(jsonText)
            
            // The root form is chosen from the first non-blank character. For example "  [ {...}
            // ]" takes the array path with rootObj null, so the team, image and calendar sections
            // below are skipped entirely. For an object, "academicData" is preferred and "data" is
            // the fallback key.
            val dataArr = if (rootObj == null) {
                // Pure array file
                JSONArray(jsonText)
            } else {
                // Check both "academicData" (full format backup) and "data"
                rootObj.optJSONArray("academicData") ?: rootObj.optJSONArray("data")
            }

            // Validate minimum data required
            if (dataArr == null) {
                // This is reached only for a well-formed object lacking both keys; text that is
                // not JSON at all makes the JSONObject or JSONArray constructor throw into the
                // outer catch instead.
                return@withContext BackupResult.Error("Invalid backup format: missing academic data structure.")
            }

            val restoredPlanList = mutableListOf<AcademicData>()
            // getJSONObject throws when an element is not an object, which aborts the whole import
            // through the outer catch before anything is written.
            for (i in 0 until dataArr.length()) {
                val obj = dataArr.getJSONObject(i)
                // Missing ids default to 0. The has and isNull check maps both an absent key and
                // JSON null to Kotlin null for the image URIs.
                restoredPlanList.add(
                    AcademicData(
                        id = obj.optInt("id", 0),
                        className = obj.optString("className"),
                        subjectName = obj.optString("subjectName"),
                        month = obj.optString("month"),
                        unit = obj.optString("unit"),
                        unitImageUri = if (obj.has("unitImageUri") && !obj.isNull("unitImageUri")) obj.getString("unitImageUri") else null,
                        slos = obj.optString("slos"),
                        slosImageUri = if (obj.has("slosImageUri") && !obj.isNull("slosImageUri")) obj.getString("slosImageUri") else null,
                        activities = obj.optString("activities"),
                        activitiesImageUri = if (obj.has("activitiesImageUri") && !obj.isNull("activitiesImageUri")) obj.getString("activitiesImageUri") else null,
                        isFavorite = obj.optBoolean("isFavorite", false)
                    )
                )
            }

            // Keep only records with class, subject and month so a bad or empty file does not wipe data
            val validPlanList = restoredPlanList.filter { it.className.isNotBlank() && it.subjectName.isNotBlank() && it.month.isNotBlank() }
            // Validation happens before any repository write. For example, five records of which
            // two lack a month restore three; if all five fail, local data is left as it was.
            if (validPlanList.isEmpty()) {
                return@withContext BackupResult.Error("Validation failed: No valid academic curriculum records found in backup. Local data was kept untouched.")
            }

            val restoredTeamMembersList = mutableListOf<ResourceTeamMember>()
            var restoredResourceTeam: ResourceTeam? = null
            val restoredSubjectImagesList = mutableListOf<SubjectImage>()
            // These flags record only whether the keys exist, not their contents. An empty
            // "resourceTeamMembers" array still sets isFullSync with an empty member list.
            var isFullSync = false
            var isFullSubjectSync = false

            if (rootObj != null) {
                if (rootObj.has("resourceTeam") || rootObj.has("resourceTeamMembers")) {
                    isFullSync = true
                }
                if (rootObj.has("subjectImages")) {
                    isFullSubjectSync = true
                }

                val rtObj = rootObj.optJSONObject("resourceTeam")
                if (rtObj != null) {
                    // A team object without an id is given id 1.
                    restoredResourceTeam = ResourceTeam(
                        id = rtObj.optInt("id", 1),
                        members = rtObj.optString("members")
                    )
                }

                val membersArr = rootObj.optJSONArray("resourceTeamMembers")
                if (membersArr != null) {
                    for (i in 0 until membersArr.length()) {
                        val memberObj = membersArr.getJSONObject(i)
                        // isNull is also true for an absent key, so a missing imageUri becomes
                        // null while "" stays "".
                        val imageUriValue = if (memberObj.isNull("imageUri")) null else memberObj.optString("imageUri")
                        val base64Data = memberObj.optString("imageBase64")

                        // Save any Base64 image data into app storage, falling back to the original URI
                        val finalImageUri = if (base64Data.isNotBlank()) {
                            // If decoding or writing fails, saveBase64ToFile returns null and the
                            // member keeps the URI string from the file. Passing the loop index
                            // keeps file names distinct when two writes share a millisecond.
                            saveBase64ToFile(context, base64Data, "rt_member", i) ?: imageUriValue
                        } else {
                            imageUriValue
                        }

                        restoredTeamMembersList.add(
                            ResourceTeamMember(
                                id = memberObj.optInt("id", 0),
                                name = memberObj.optString("name"),
                                pid = memberObj.optString("pid", ""),
                                title = memberObj.optString("title"),
                                region = memberObj.optString("region"),
                                subject = memberObj.optString("subject", "GENERAL"),
                                imageUri = finalImageUri,
                                message = memberObj.optString("message", "")
                            )
                        )
                    }
                }

                val subjImgArr = rootObj.optJSONArray("subjectImages")
                if (subjImgArr != null) {
                    for (i in 0 until subjImgArr.length()) {
                        val subjImgObj = subjImgArr.getJSONObject(i)
                        val subjectName = subjImgObj.optString("subjectName")
                        val originalUri = subjImgObj.optString("imageUri")
                        val base64Data = subjImgObj.optString("imageBase64")

                        // Both the decode-failure fallback and the no-data case pass the stored
                        // URI through SubjectImageHelper.sanitizeSubjectImageUri together with the
                        // subject name.
                        val finalSubjectUri = if (base64Data.isNotBlank()) {
                            // Save Base64 data into the app's internal storage dir
                            saveBase64ToFile(context, base64Data, "subj_img", i) ?: SubjectImageHelper.sanitizeSubjectImageUri(subjectName, originalUri)
                        } else {
                            SubjectImageHelper.sanitizeSubjectImageUri(subjectName, originalUri)
                        }

                        restoredSubjectImagesList.add(
                            SubjectImage(
                                subjectName = subjectName,
                                imageUri = finalSubjectUri
                            )
                        )
                    }
                }

                // Restore Calendar Events
                val calendarArr = rootObj.optJSONArray("calendarEvents")
                // Calendar events are written here, directly through insertCalendarEvents and
                // ahead of restoreFullBackup. An absent or empty array leaves the calendar table
                // untouched.
                if (calendarArr != null && calendarArr.length() > 0) {
                    val calendarEventsList = mutableListOf<CalendarEvent>()
                    for (i in 0 until calendarArr.length()) {
                        val calObj = calendarArr.getJSONObject(i)
                        calendarEventsList.add(
                            CalendarEvent(
                                id = calObj.optInt("id", 0),
                                title = calObj.optString("title", ""),
                                description = calObj.optString("description", ""),
                                date = calObj.optString("date", ""),
                                month = calObj.optString("month", ""),
                                className = calObj.optString("className", "ALL"),
                                subjectName = calObj.optString("subjectName", "ALL"),
                                category = calObj.optString("category", "Academic"),
                                isCompleted = calObj.optBoolean("isCompleted", false)
                            )
                        )
                    }
                    if (calendarEventsList.isNotEmpty()) {
                        repository.insertCalendarEvents(calendarEventsList)
                    }
                }
            }

            // Full restore through the DataRepository
            repository.restoreFullBackup(
                academicDataList = validPlanList,
                resourceTeamMembers = restoredTeamMembersList,
                subjectImages = restoredSubjectImagesList,
                resourceTeam = restoredResourceTeam,
                hasResourceTeamData = isFullSync,
                hasSubjectImagesData = isFullSubjectSync
            )

            // Save local sync cache and timestamp, then run an immediate sync quality verification;
            // failures here are ignored
            try {
                // Cache and timestamp writes happen only after restoreFullBackup returns. Any
                // exception in this block is swallowed, so the import still reports Success.
                val syncCache = SyncCacheDataStore(context)
                syncCache.saveAcademicPlanCache(validPlanList)
                syncCache.saveCategoryLastSyncTimestamp("Annual_Academic_Plan", System.currentTimeMillis())

                // The safe cast yields null when the application is not an AcademicApp, and the
                // null-safe chain then skips verification.
                val appInstance = context.applicationContext as? AcademicApp
                appInstance?.syncManager?.verificationManager?.verifySyncQuality(true)
            } catch (ce: Exception) {
                // Ignore
            }

            // academicCount counts only validated plan records and membersCount only team members;
            // subject images and calendar events are not counted.
            BackupResult.Success(
                academicCount = validPlanList.size,
                membersCount = restoredTeamMembersList.size
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure inside the import, including JSON errors and repository exceptions, is
            // reported through this message; a null message shows as the text "null".
            BackupResult.Error("Error parsing backup: ${e.message}")
        }
    }

    /**
     * Reads a JSON backup from an Android content URI and invokes importBackupFromText.
     */
    suspend fun importBackup(context: Context, uri: Uri, repository: DataRepository): BackupResult = withContext(Dispatchers.IO) {
        try {
            // A null stream from the resolver becomes an Error result. Otherwise the stream is
            // closed by use on the reader that wraps it.
            val inputStream = context.contentResolver.openInputStream(uri)
                ?: return@withContext BackupResult.Error("Unable to open the selected backup file.")

            val jsonString = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                reader.readText()
            }

            // importBackupFromText catches its own exceptions, so the catch below mainly covers
            // opening and reading the URI.
            importBackupFromText(context, jsonString, repository)
        } catch (e: Exception) {
            e.printStackTrace()
            BackupResult.Error("Import failed: ${e.localizedMessage ?: e.message}")
        }
    }

    private fun readUriOrFileAsBase64(context: Context, uriStr: String?): String? {
        // Null or blank input returns null at once, so the caller moves on to its fallback.
        if (uriStr.isNullOrBlank()) return null
        return try {
            val inputStream = when {
                uriStr.startsWith("file:///android_asset/") -> {
                    val assetPath = uriStr.substring("file:///android_asset/".length)
                    context.assets.open(assetPath)
                }
                uriStr.startsWith("content://") -> {
                    context.contentResolver.openInputStream(Uri.parse(uriStr))
                }
                else -> {
                    val path = if (uriStr.startsWith("file://")) uriStr.substring(7) else uriStr
                    val file = File(path)
                    if (file.exists()) {
                        FileInputStream(file)
                    } else {
                        context.contentResolver.openInputStream(Uri.parse(uriStr))
                    }
                }
            } ?: return null
            
            inputStream.use { stream ->
                val bytes = stream.readBytes()
                // Empty reads and bytes that BitmapFactory cannot recognise as an image both give
                // null, so non-image files are never embedded.
                if (bytes.isNotEmpty() && isImageData(bytes)) {
                    Base64.encodeToString(bytes, Base64.NO_WRAP)
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun isImageData(bytes: ByteArray): Boolean {
        // inJustDecodeBounds parses only the header and allocates no pixels. If the bytes are not
        // a decodable image, outWidth and outHeight stay non-positive.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    private fun readDrawableAsBase64(context: Context, resId: Int?): String? {
        // Zero is Android's "no resource" value, so it is treated the same as null.
        if (resId == null || resId == 0) return null
        return try {
            val drawable = ContextCompat.getDrawable(context, resId) ?: return null
            val bitmap = if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                // Drawables without an intrinsic size report -1, and createBitmap rejects
                // non-positive sizes; clamping to 1 gives at least a 1×1 bitmap.
                val width = drawable.intrinsicWidth.coerceAtLeast(1)
                val height = drawable.intrinsicHeight.coerceAtLeast(1)
                val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(b)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                b
            }
            val out = ByteArrayOutputStream()
            // Every drawable is re-encoded as JPEG at quality 85, whatever its source format,
            // before Base64 encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            val bytes = out.toByteArray()
            if (bytes.isNotEmpty()) {
                Base64.encodeToString(bytes, Base64.NO_WRAP)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun saveBase64ToFile(context: Context, base64: String, prefix: String, index: Int): String? {
        if (base64.isBlank()) return null
        return try {
            // Base64.DEFAULT decoding also accepts the NO_WRAP output written by export. Malformed
            // input throws IllegalArgumentException, which is caught, and the method returns null.
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            if (bytes.isEmpty()) return null
            val dir = File(context.filesDir, "uploaded_images")
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "${prefix}_${System.currentTimeMillis()}_${index}.jpg")
            FileOutputStream(file).use { out ->
                out.write(bytes)
            }
            "file://${file.absolutePath}"
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
