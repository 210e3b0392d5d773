package com.example.util

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageSyncCoordinator {
    private const val TAG = "ImageSyncCoordinator"
    private const val PREFS_NAME = "image_sync_coordinator_prefs"
    private const val KEY_PREFIX_UPDATED_AT = "updated_at_"

    /**
     * Helper to extract updatedAt timestamp from various model types.
     * Falls back to the hash code of [defaultUrl] (or 0) when no usable value is present.
     */
    fun parseUpdatedAtMillis(updatedAt: Any?, defaultUrl: String? = null): Long {
        // With no timestamp, the URL's hash stands in as a version, so a changed URL gives a
        // different value. The hash may be negative.
        if (updatedAt == null) return defaultUrl?.hashCode()?.toLong() ?: 0L
        return when (updatedAt) {
            is Long -> updatedAt
            is Number -> updatedAt.toLong()
            is String -> updatedAt.toLongOrNull() ?: (defaultUrl?.hashCode()?.toLong() ?: 0L)
            else -> defaultUrl?.hashCode()?.toLong() ?: 0L
        }
    }

    fun getStoredUpdatedAt(context: Context, category: String, key: String): Long {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val cleanKey = PersistentImageCache.sanitizeKey(key)
        // The key format must match the ones built in recordImageUpdatedAt and invalidateImage, or
        // stored values are never found.
        val prefKey = KEY_PREFIX_UPDATED_AT + "${category}_$cleanKey"
        return prefs.getLong(prefKey, 0L)
    }

    fun recordImageUpdatedAt(context: Context, category: String, key: String, updatedAt: Any?) {
        // No URL is passed here, so a value that can't be parsed is stored as 0, which later reads
        // as "nothing recorded".
        val millis = parseUpdatedAtMillis(updatedAt, null)
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val cleanKey = PersistentImageCache.sanitizeKey(key)
        val prefKey = KEY_PREFIX_UPDATED_AT + "${category}_$cleanKey"
        prefs.edit().putLong(prefKey, millis).apply()
        Log.d(TAG, "Recorded updatedAt for [$category/$cleanKey] -> $millis")
    }

    /**
     * Determines if a download should be performed.
     * Returns false if the remote URL is null or blank. Otherwise returns true if:
     * 1. Local file is missing or empty.
     * 2. Stored timestamp/version in SharedPreferences is older than the remote updatedAt.
     * 3. Without usable timestamps, the local image version hash does not match the remote URL
     *    (fallback to PersistentImageCache).
     */
    fun shouldDownloadImage(
        context: Context,
        category: String,
        key: String,
        remoteUrl: String?,
        remoteUpdatedAt: Any?
    ): Boolean {
        if (remoteUrl.isNullOrBlank()) return false
        val cleanKey = PersistentImageCache.sanitizeKey(key)
        
        // 1. Check Local File Existence
        val cachedFile = PersistentImageCache.getCachedFile(context, category, cleanKey)
        // A zero-length file counts as missing, so a partial write triggers a fresh download.
        if (cachedFile == null || cachedFile.length() <= 0L) {
            Log.d(TAG, "Download REQUIRED for [$category/$cleanKey]: No valid local file.")
            return true
        }

        // 2. Check Remote Timestamp vs Stored Version
        val remoteTimestamp = parseUpdatedAtMillis(remoteUpdatedAt, remoteUrl)
        val storedTimestamp = getStoredUpdatedAt(context, category, cleanKey)

        // Timestamps are compared only when both are positive. A negative URL-hash fallback, or a
        // stored 0, drops through to the URL-hash check below.
        if (remoteTimestamp > 0L && storedTimestamp > 0L) {
            // Equal values count as current, so re-recording the same timestamp never forces a
            // download.
            if (storedTimestamp >= remoteTimestamp) {
                Log.d(TAG, "Download SKIPPED for [$category/$cleanKey]: Local image is up-to-date (stored: $storedTimestamp >= remote: $remoteTimestamp).")
                return false
            } else {
                Log.d(TAG, "Download REQUIRED for [$category/$cleanKey]: Stored ($storedTimestamp) < Remote ($remoteTimestamp).")
                return true
            }
        }

        // 3. Fallback to URL Hash matching from PersistentImageCache
        val isUpToDate = PersistentImageCache.isCacheUpToDate(context, category, cleanKey, remoteUrl)
        if (isUpToDate) {
            Log.d(TAG, "Download SKIPPED for [$category/$cleanKey]: Version hash match.")
            return false
        }

        Log.d(TAG, "Download REQUIRED for [$category/$cleanKey]: Hash mismatch.")
        return true
    }

    /**
     * Performs the image synchronization/download.
     */
    suspend fun syncImage(
        context: Context,
        category: String,
        key: String,
        urlString: String?,
        updatedAt: Any? = null,
        forceUpdate: Boolean = false
    ): String? = withContext(Dispatchers.IO) {
        if (urlString.isNullOrBlank()) return@withContext null
        val cleanKey = PersistentImageCache.sanitizeKey(key)

        // 1. Check if we can use cache
        val cachedFile = PersistentImageCache.getCachedFile(context, category, cleanKey)
        // forceUpdate skips every freshness check. A missing cached file also goes straight to
        // download.
        if (!forceUpdate && cachedFile != null) {
            val needsDownload = shouldDownloadImage(context, category, cleanKey, urlString, updatedAt)
            if (!needsDownload) {
                val localPath = "file://${cachedFile.absolutePath}"
                Log.i(TAG, "Image [$category/$cleanKey] verified up-to-date. Using cached file: $localPath")
                return@withContext localPath
            }
        }

        // 2. Perform Download / Sync
        Log.i(TAG, "Syncing image [$category/$cleanKey] from $urlString (updatedAt: $updatedAt)...")
        val syncUri = if (urlString.startsWith("gs://")) {
            syncCloudStorageImageInternal(context, category, cleanKey, urlString)
        } else {
            PersistentImageCache.downloadAndCache(context, category, cleanKey, urlString, urlString)
        }

        // 3. Record updated metadata if download successful or verified
        if (syncUri != null && syncUri.startsWith("file://")) {
            val parsedMillis = parseUpdatedAtMillis(updatedAt, null)
            // Non-positive values are stored as 0. No URL hash is stored as a timestamp, so
            // without one the next check uses the URL-hash comparison.
            val updatedVersionMillis = if (parsedMillis > 0L) parsedMillis else 0L
            recordImageUpdatedAt(context, category, cleanKey, updatedVersionMillis)
        }

        return@withContext syncUri
    }

    /**
     * Handles a `gs://` URL by returning the already cached local file, if any.
     */
    private suspend fun syncCloudStorageImageInternal(context: Context, category: String, key: String, gsUrl: String): String? {
        return withContext(Dispatchers.IO) {
            val cleanKey = PersistentImageCache.sanitizeKey(key)
            val cached = PersistentImageCache.getCachedFile(context, category, cleanKey)
            if (cached != null) {
                "file://${cached.absolutePath}"
            } else {
                null
            }
        }
    }

    /**
     * Clears / invalidates a cached image and its updatedAt metadata.
     */
    fun invalidateImage(context: Context, category: String, key: String) {
        val cleanKey = PersistentImageCache.sanitizeKey(key)
        // Both the file and its timestamp are removed, so the next shouldDownloadImage call
        // reports a download as required.
        PersistentImageCache.removeCachedImage(context, category, cleanKey)
        
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val prefKey = KEY_PREFIX_UPDATED_AT + "${category}_$cleanKey"
        prefs.edit().remove(prefKey).apply()
        Log.d(TAG, "Invalidated image and updatedAt metadata for [$category/$cleanKey]")
    }

    /**
     * Clears all synchronized metadata.
     */
    fun clearAllMetadata(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().clear().apply()
        // Version hashes are cleared too. Otherwise the URL-hash fallback could still skip
        // downloads.
        PersistentImageCache.clearVersionHashes(context)
        Log.d(TAG, "Cleared all ImageSyncCoordinator metadata.")
    }
}
