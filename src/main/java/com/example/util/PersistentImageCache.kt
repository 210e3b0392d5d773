package com.example.util

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

object PersistentImageCache {
    private const val TAG = "PersistentImageCache"
    private const val PREFS_NAME = "persistent_image_cache_prefs"

    // Standard Categories
    const val CAT_RESOURCE_TEAM = "resource_team"
    const val CAT_SUBJECTS = "subjects"
    const val CAT_DISTRICT_OFFICERS = "district_officers"
    const val CAT_ONBOARDING = "onboarding"
    const val CAT_LOGOS = "logos"
    const val CAT_SPECIAL_THANKS = "special_thanks"
    const val CAT_SUBJECT_EXPERTS = "subject_experts"
    const val CAT_DISTRICT_FOCAL = "district_focal"
    const val CAT_LEVEL_INCHARGES = "level_incharges"
    const val CAT_REVIEW_COMMITTEE = "review_committee"
    const val CAT_MISC = "misc"

    private val validExtensions = listOf("jpg", "jpeg", "png", "webp")

    /**
     * Retrieves the local persistent directory for a specific category.
     * Located in context.filesDir / persistent_images / [category]
     */
    fun getCategoryDir(context: Context, category: String): File {
        val rootDir = File(context.filesDir, "persistent_images")
        val dir = File(rootDir, sanitizeKey(category))
        // Creating the directory here means every caller gets an existing folder without checking.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Sanitizes a key string to be safe for filenames.
     */
    fun sanitizeKey(key: String): String {
        // For example "  My Photo.JPG " becomes "my_photo_jpg". Running it again changes nothing,
        // so already-clean keys can be passed back in. Distinct inputs can collide, e.g. "a b" and
        // "a.b" both give "a_b".
        return key.trim()
            .lowercase(Locale.ROOT)
            .replace(Regex("[^a-z0-9_-]+"), "_")
            .trim('_')
            .ifEmpty { "default" }
    }

    /**
     * Computes an MD5 hash string to identify image URL versions/changes.
     */
    fun computeHash(input: String?): String {
        // A null or blank input yields "" instead of a digest, so callers must not store it as a
        // version.
        if (input.isNullOrBlank()) return ""
        return try {
            val digest = MessageDigest.getInstance("MD5")
            // Trimming first makes " url " and "url" share one hash; the result is 32 lowercase
            // hex characters.
            val hashBytes = digest.digest(input.trim().toByteArray(Charsets.UTF_8))
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // If MD5 is unavailable the fallback is a decimal hashCode, which will never equal a
            // hex digest stored earlier, so such entries read as outdated.
            input.hashCode().toString()
        }
    }

    /**
     * Resource Team special key generator.
     * Uses 'rt_[PID]' pattern.
     */
    fun getResourceTeamCacheKey(pid: String?): String {
        val cleanPid = sanitizeKey(pid ?: "unknown_pid")
        return "rt_$cleanPid"
    }

    /**
     * Subjects special key generator.
     * Resolves to: subject_[Class]_[Subject] for class-specific subjects or subject_[Subject] for general subjects.
     */
    fun getSubjectCacheKey(className: String?, subjectName: String?): String {
        val cleanClass = if (className.isNullOrBlank()) "" else sanitizeKey(className)
        val cleanSubject = sanitizeKey(subjectName ?: "general")
        return if (cleanClass.isNotEmpty()) {
            "subject_${cleanClass}_${cleanSubject}"
        } else {
            "subject_${cleanSubject}"
        }
    }

    /**
     * General key generator for personnel (Subject Experts, District Focal Persons, etc).
     */
    fun getPersonnelCacheKey(category: String, idOrName: String?): String {
        val cleanCat = sanitizeKey(category)
        val cleanId = sanitizeKey(idOrName ?: "item")
        return "${cleanCat}_${cleanId}"
    }

    /**
     * Returns the local cached file if it exists and is valid (exists and non-empty).
     * Also checks legacy Resource Team cache locations to auto-migrate them.
     */
    fun getCachedFile(context: Context, category: String, key: String): File? {
        val cleanKey = sanitizeKey(key)
        val dir = getCategoryDir(context, category)

        // Check all possible extensions
        for (ext in validExtensions) {
            val file = File(dir, "$cleanKey.$ext")
            // Zero-length files are skipped so a truncated write is treated as a miss; with
            // several extensions present, the first in validExtensions wins.
            if (file.exists() && file.length() > 0) {
                return file
            }
        }

        // Backward compatibility / migration for old Resource Team cache layout
        if (category == CAT_RESOURCE_TEAM) {
            val legacyDir = File(context.cacheDir, "resource_team_images")
            if (legacyDir.exists()) {
                // Legacy cache files are named without the 'rt_' prefix
                val rawKey = cleanKey.removePrefix("rt_")
                for (ext in validExtensions) {
                    val legacyFile = File(legacyDir, "$rawKey.$ext")
                    if (legacyFile.exists() && legacyFile.length() > 0) {
                        // Auto-migrate it to the persistent category folder
                        try {
                            // The copy is always named .jpg, whatever the legacy extension,
                            // matching what saveImageBytes writes. The legacy file is left in
                            // place.
                            val persistentTarget = File(dir, "$cleanKey.jpg")
                            legacyFile.copyTo(persistentTarget, overwrite = true)
                            // No version hash is written here, so a later isCacheUpToDate with a
                            // non-blank version returns false and a re-download follows.
                            return persistentTarget
                        } catch (e: Exception) {
                            // If the copy fails, the legacy file is still usable, so it is served
                            // directly.
                            return legacyFile
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns a local Uri string ("file://...") if cached locally.
     */
    fun getCachedImageUri(context: Context, category: String, key: String): String? {
        val file = getCachedFile(context, category, key) ?: return null
        return "file://${file.absolutePath}"
    }

    /**
     * Checks if the local cache is up-to-date relative to the remote URL/Version.
     * Compares the stored version hash with the computed MD5 hash of remoteVersionOrUrl.
     */
    fun isCacheUpToDate(context: Context, category: String, key: String, remoteVersionOrUrl: String?): Boolean {
        getCachedFile(context, category, key) ?: return false
        if (remoteVersionOrUrl.isNullOrBlank()) {
            return true // Fallback to exists
        }

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The category goes in raw, not sanitized; saveImageBytes and removeCachedImage build the
        // same key, and all must keep matching.
        val versionKey = "version_${category}_${sanitizeKey(key)}"
        val storedHash = prefs.getString(versionKey, null)

        // A file with no recorded hash may predate versioning or come from migration, so it is
        // refreshed.
        if (storedHash == null) {
            // No stored version hash; treat as outdated
            return false
        }

        val currentHash = computeHash(remoteVersionOrUrl)
        return storedHash == currentHash
    }

    /**
     * Stores raw downloaded byte streams into the persistent cache.
     */
    fun saveImageBytes(context: Context, category: String, key: String, bytes: ByteArray, versionOrUrl: String? = null): File? {
        // Empty bodies are refused, as getCachedFile would ignore a zero-length file anyway.
        if (bytes.isEmpty()) return null
        val cleanKey = sanitizeKey(key)
        val dir = getCategoryDir(context, category)
        if (!dir.exists()) dir.mkdirs()

        // Always stored with a .jpg extension
        val targetFile = File(dir, "$cleanKey.jpg")
        try {
            FileOutputStream(targetFile).use { fos ->
                fos.write(bytes)
                fos.flush()
                try {
                    // Forces the bytes to disk before the hash is recorded; devices that reject
                    // sync still keep the written file.
                    fos.fd.sync()
                } catch (ignored: Exception) {}
            }

            // Record successful version hash
            if (!versionOrUrl.isNullOrBlank()) {
                // The hash is written only after the file write has not thrown.
                val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                val versionKey = "version_${category}_${cleanKey}"
                prefs.edit().putString(versionKey, computeHash(versionOrUrl)).apply()
            }
            Log.d(TAG, "Saved persistent image for [$category/$cleanKey] -> ${targetFile.absolutePath} (${bytes.size} bytes)")
            return targetFile
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save persistent image bytes for [$category/$cleanKey]", e)
            return null
        }
    }

    /**
     * Downloads the image from a URL or Google Drive URI string and saves it locally.
     * If the local cache is already fully up-to-date, it immediately returns the local URI without downloading.
     * A non-HTTP link is returned as is when nothing is cached.
     * Falls back to the stale local cache if download fails, or returns null.
     */
    suspend fun downloadAndCache(
        context: Context,
        category: String,
        key: String,
        urlString: String?,
        versionOrRef: String? = urlString
    ): String? = withContext(Dispatchers.IO) {
        if (urlString.isNullOrBlank()) return@withContext null
        val cleanKey = sanitizeKey(key)

        // 1. If local cache exists AND is up-to-date, return immediately without downloading
        val existingFile = getCachedFile(context, category, cleanKey)
        // When versionOrRef is null or blank, any non-empty cached file counts as current and no
        // download happens.
        if (existingFile != null && isCacheUpToDate(context, category, cleanKey, versionOrRef)) {
            return@withContext "file://${existingFile.absolutePath}"
        }

        // 2. Parse and format Google Drive/link URLs if needed
        var targetUrl = urlString.trim()
        if (targetUrl.contains("drive.google.com") || targetUrl.contains("docs.google.com")) {
            // The strict pattern needs a 25+ character id after a known marker. The loose fallback
            // takes any id= value, and a URL matching neither is requested unchanged.
            val fileIdMatch = Regex("(?:/file/d/|id=|=/|/d/)([a-zA-Z0-9_-]{25,})").find(targetUrl)
                ?: Regex("id=([a-zA-Z0-9_-]+)").find(targetUrl)
            val fileId = fileIdMatch?.groupValues?.get(1)
            if (fileId != null) {
                // A share link like ".../file/d/<id>/view" is rewritten to the direct-download
                // form so the response body is the image bytes.
                targetUrl = "https://drive.google.com/uc?export=download&id=$fileId"
            }
        }

        // 3. Perform network download if it's a valid HTTP URL
        if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
            try {
                val request = Request.Builder()
                    .url(targetUrl)
                    .header("User-Agent", "Mozilla/5.0 (Android; Mobile)")
                    .get()
                    .build()

                val response = com.example.util.GoogleAppsScriptHelper.client.newCall(request).execute()
                response.use {
                    if (response.isSuccessful) {
                        val bytes = response.body?.bytes()
                        if (bytes != null && bytes.isNotEmpty()) {
                            val saved = saveImageBytes(context, category, cleanKey, bytes, versionOrRef)
                            if (saved != null) {
                                return@withContext "file://${saved.absolutePath}"
                            }
                        }
                    } else {
                        Log.w(TAG, "HTTP ${response.code} when downloading image from $targetUrl")
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Network failure downloading image for [$category/$cleanKey] from $targetUrl: ${e.message}")
            }
        } else {
            // Links that are not HTTP are never fetched; a cached file wins, otherwise the caller
            // gets the string back to load itself.
            return@withContext existingFile?.let { "file://${it.absolutePath}" } ?: targetUrl
        }

        // 4. Fallback to existing file even if it was stale/not "version matched"
        if (existingFile != null) {
            return@withContext "file://${existingFile.absolutePath}"
        }

        // Nothing cached and the download failed
        return@withContext null
    }

    /**
     * Removes a specific single cached image file.
     */
    fun removeCachedImage(context: Context, category: String, key: String) {
        val cleanKey = sanitizeKey(key)
        val dir = getCategoryDir(context, category)
        // Every extension is removed, since older entries may use one other than .jpg.
        for (ext in validExtensions) {
            val file = File(dir, "$cleanKey.$ext")
            if (file.exists()) {
                file.delete()
            }
        }
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().remove("version_${category}_${cleanKey}").apply()
        Log.d(TAG, "Removed persistent image for [$category/$cleanKey]")
    }

    /**
     * Clears all images in a given category.
     */
    fun clearCategoryCache(context: Context, category: String) {
        try {
            val dir = getCategoryDir(context, category)
            if (dir.exists()) {
                // Version hashes are kept, but isCacheUpToDate needs a file first, so these
                // entries still read as outdated.
                dir.listFiles()?.forEach { it.delete() }
            }
            Log.d(TAG, "Cleared all cached images for category [$category]")
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing category cache for [$category]", e)
        }
    }

    /**
     * Clears the cached images of these categories:
     * 1. district_officers
     * 2. review_committee
     * 3. subjects
     */
    fun clearTargetCategoryCaches(context: Context) {
        clearCategoryCache(context, CAT_DISTRICT_OFFICERS)
        clearCategoryCache(context, CAT_REVIEW_COMMITTEE)
        clearCategoryCache(context, CAT_SUBJECTS)
    }

    /**
     * Completely clears the entire persistent cache structure.
     */
    fun clearAllCache(context: Context) {
        try {
            val rootDir = File(context.filesDir, "persistent_images")
            if (rootDir.exists()) {
                rootDir.deleteRecursively()
            }
            clearVersionHashes(context)
            Log.d(TAG, "Cleared all persistent image caches across all categories.")
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing all persistent image caches", e)
        }
    }

    /**
     * Clears stored version hash pointers.
     */
    fun clearVersionHashes(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // This wipes every key in PREFS_NAME, not only the version_ entries.
        prefs.edit().clear().apply()
    }
}
