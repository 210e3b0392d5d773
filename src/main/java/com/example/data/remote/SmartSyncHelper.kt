/*
 * Decides whether a picked file still needs syncing by hashing its content and comparing the
 * digest against two stores. The first is the app database's import history, used when the
 * application context is an AcademicApp with a database. The second is a SharedPreferences cache
 * of JSON-encoded SmartSyncRecord entries keyed by category and file name. calculateFileHash
 * supplies the hash passed to evaluateSyncStatus, and saveSyncRecord writes the cache entry that
 * getSyncRecord later reads back. An empty hash never counts as a match, so unreadable files fall
 * through to NEW or to the history status.
 */
package com.example.data.remote

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import com.example.AcademicApp
import java.security.MessageDigest
import org.json.JSONObject

class SmartSyncHelper(private val context: Context) {

    /**
     * Opened lazily on the first cache read or write, so constructing the helper touches no
     * storage.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("smart_sync_records_pref", Context.MODE_PRIVATE)
    }

    companion object {
        const val TAG = "SmartSyncHelper"
    }

    /**
     * Calculates SHA-256 hash of a URI's input stream efficiently.
     */
    fun calculateFileHash(uri: Uri): String {
        return try {
            // A null stream yields an empty hash, the same value a read failure produces;
            // evaluateSyncStatus never treats an empty hash as equal to a stored one.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return ""
            inputStream.use { input ->
                val digest = MessageDigest.getInstance("SHA-256")
                // Reads in 8 KiB chunks, so large files are hashed without loading them whole into
                // memory.
                val buffer = ByteArray(8192)
                var bytesRead: Int
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
                val hashBytes = digest.digest()
                // Each of the 32 digest bytes becomes two lowercase hex digits, giving a
                // 64-character string; %02x prints a negative byte as its unsigned value, so -1
                // becomes ff.
                hashBytes.joinToString("") { "%02x".format(it) }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error hashing file $uri", e)
            ""
        }
    }

    /**
     * Extracts file size in bytes from URI query.
     */
    fun getFileSize(uri: Uri): Long {
        return try {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            // use closes the cursor on every path, including the early return below, which leaves
            // the whole method because use is inline.
            cursor?.use {
                if (it.moveToFirst()) {
                    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                    if (sizeIndex != -1) {
                        return it.getLong(sizeIndex)
                    }
                }
            }
            // Reached when the query returns null, has no rows or lacks a size column; any
            // exception also gives zero.
            0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Fetches existing record from local cache.
     */
    fun getSyncRecord(category: String, fileName: String): SmartSyncRecord? {
        // This key format must stay identical to the one saveSyncRecord builds, or saved records
        // are never found.
        val key = "${category}_$fileName"
        val jsonString = prefs.getString(key, null) ?: return null
        return try {
            val json = JSONObject(jsonString)
            // Missing fields come back as empty strings or 0 from the opt getters instead of
            // failing; only malformed JSON reaches the catch and returns null.
            SmartSyncRecord(
                fileName = json.optString("fileName"),
                fileType = json.optString("fileType"),
                fileSize = json.optLong("fileSize"),
                lastModified = json.optLong("lastModified"),
                fileHash = json.optString("fileHash"),
                category = json.optString("category"),
                recordId = json.optString("recordId"),
                storagePath = json.optString("storagePath"),
                syncStatus = json.optString("syncStatus"),
                lastSyncTimestamp = json.optLong("lastSyncTimestamp")
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Stores updated sync metadata.
     */
    fun saveSyncRecord(record: SmartSyncRecord) {
        val key = "${record.category}_${record.fileName}"
        val json = JSONObject().apply {
            put("fileName", record.fileName)
            put("fileType", record.fileType)
            put("fileSize", record.fileSize)
            put("lastModified", record.lastModified)
            put("fileHash", record.fileHash)
            put("category", record.category)
            put("recordId", record.recordId)
            put("storagePath", record.storagePath)
            put("syncStatus", record.syncStatus)
            put("lastSyncTimestamp", record.lastSyncTimestamp)
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSyncRecord already sees the new record.
        prefs.edit().putString(key, json.toString()).apply()
    }

    /**
     * Evaluates if file is new, modified, or already synced.
     */
    suspend fun evaluateSyncStatus(
        category: String,
        fileName: String,
        currentHash: String
    ): SmartSyncItemStatus {
        // Check the Room import records first
        val app = context.applicationContext as? AcademicApp
        // If the context is not an AcademicApp or has no database, the history checks are skipped
        // and only the preference cache decides.
        val dao = app?.database?.fileSyncMetadataDao()
        if (dao != null) {
            val historyEntry = dao.getImportByNameAndCategory(fileName, category)
            if (historyEntry != null) {
                // A matching hash with a non-success status, or an empty current hash, falls
                // through to NEW below; for example, history hash abc with status FAILED and
                // current hash abc gives NEW.
                if (historyEntry.fileHash == currentHash && currentHash.isNotEmpty()) {
                    if (historyEntry.status == "SUCCESS" || historyEntry.status == "ALREADY_SYNCED" || historyEntry.status == "SUCCESSFUL") {
                        return SmartSyncItemStatus.ALREADY_SYNCED
                    }
                } else if (historyEntry.fileHash != currentHash && currentHash.isNotEmpty()) {
                    return SmartSyncItemStatus.CHANGED
                }
                return SmartSyncItemStatus.NEW
            }

            // Hash-based check: the same content may already be imported under another name
            if (currentHash.isNotEmpty()) {
                // The category-scoped lookup runs first and the category-free lookup is only a
                // fallback; either result must still carry one of the three success statuses.
                var hashEntry = dao.getSuccessfulImportByHash(category, currentHash)
                if (hashEntry == null) {
                    hashEntry = dao.getImportByHash(currentHash)
                }
                if (hashEntry != null && (hashEntry.status == "SUCCESS" || hashEntry.status == "ALREADY_SYNCED" || hashEntry.status == "SUCCESSFUL")) {
                    return SmartSyncItemStatus.ALREADY_SYNCED
                }
            }
        }

        // A name with no cache entry, or with unreadable JSON, counts as NEW.
        val existing = getSyncRecord(category, fileName) ?: return SmartSyncItemStatus.NEW

        // Unlike the history check, the cache accepts only the exact status SUCCESS.
        if (existing.syncStatus == "SUCCESS" && existing.fileHash == currentHash && currentHash.isNotEmpty()) {
            return SmartSyncItemStatus.ALREADY_SYNCED
        }

        if (existing.fileHash != currentHash && currentHash.isNotEmpty()) {
            return SmartSyncItemStatus.CHANGED
        }

        // Reached when the current hash is empty, or when it matches but the cached status is not
        // SUCCESS.
        return SmartSyncItemStatus.NEW
    }
}
