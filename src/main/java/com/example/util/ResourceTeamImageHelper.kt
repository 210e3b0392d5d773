/*
 * Turns a resource team member's PID and stored image URI into a URI that can be displayed, and
 * bulk-downloads member images into a persistent cache. getMemberImageUri tries five sources in
 * order: a cached copy, an existing bundled asset or non-empty local file, a Drive link rewritten
 * for direct download, any http(s) URL, and finally a bundled default image.
 * fetchAndCacheTeamImages runs on the IO dispatcher. For each distinct PID it either reuses the
 * cached copy or syncs the image through ImageSyncCoordinator, then writes the local URI back to
 * the repository. Both methods use the "resource_team" namespace and the cache key derived from
 * the PID.
 */
package com.example.util

import android.content.Context
import android.util.Log

import com.example.data.DataRepository
import com.example.data.LocalAssetRegistry

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ResourceTeamImageHelper {
    private const val TAG = "ResourceTeamImageHelper"

    /**
     * Only delegates to LocalAssetRegistry.initialize; getMemberImageUri checks that same registry
     * through assetExists.
     */
    fun refreshCache(context: Context) {
        LocalAssetRegistry.initialize(context)
    }

    fun getMemberImageUri(context: Context, pid: String?, imageUri: String?, memberName: String? = null): String {
        // A null or blank PID becomes empty, so the cache lookup is skipped entirely.
        val cleanPid = pid?.trim() ?: ""
        
        // 1. Check persistent cache by PID key, then by the raw PID
        if (cleanPid.isNotBlank()) {
            val cacheKey = PersistentImageCache.getResourceTeamCacheKey(cleanPid)
            // The derived key is tried first and the raw PID second, so an entry stored under
            // either key is found.
            val cachedUri = PersistentImageCache.getCachedImageUri(context, "resource_team", cacheKey)
                ?: PersistentImageCache.getCachedImageUri(context, "resource_team", cleanPid)
            if (cachedUri != null) {
                return cachedUri
            }
        }

        // 2. Check asset / local url
        val cleanUri = imageUri?.trim() ?: ""
        if (cleanUri.startsWith("file:///android_asset/")) {
            val assetPath = cleanUri.removePrefix("file:///android_asset/")
            if (LocalAssetRegistry.assetExists(context, assetPath)) {
                return cleanUri
            }
        } else if (cleanUri.startsWith("file:///")) {
            val filePath = cleanUri.removePrefix("file://")
            val file = File(filePath)
            if (file.exists() && file.length() > 0) {
                return cleanUri
            }
        }

        // 3. Process Google Drive direct links
        if (cleanUri.contains("drive.google.com") || cleanUri.contains("docs.google.com")) {
            // An ID of at least 25 characters after a known marker is preferred, and the fallback
            // accepts an ID of any length after "id=". For example, ".../file/d/<25+ chars>/view"
            // yields those characters as the file ID.
            val driveRegex = Regex("(?:/file/d/|id=|=/|/d/)([a-zA-Z0-9_-]{25,})")
            val match = driveRegex.find(cleanUri) ?: Regex("id=([a-zA-Z0-9_-]+)").find(cleanUri)
            if (match != null) {
                val fileId = match.groupValues[1]
                return "https://drive.google.com/uc?export=download&id=$fileId"
            }
        }

        // 4. Return standard cloud URI
        if (cleanUri.startsWith("http://") || cleanUri.startsWith("https://")) {
            // Other web URLs are returned unchanged, without any check that they can be reached.
            return cleanUri
        }

        // 5. Fallback to asset default_member.png
        return "file:///android_asset/images/academic_resource_team/default_member.png"
    }

    /**
     * Passes no PID, so the cache step is always skipped.
     */
    fun getMemberImageUri(context: Context, imageUri: String?, memberName: String? = null): String {
        return getMemberImageUri(context, null, imageUri, memberName)
    }

    /**
     * Downloads member images into the local cache and updates each member's
     * stored image URI with the local one. Returns a map of PID to local URI.
     */
    suspend fun fetchAndCacheTeamImages(context: Context, repository: DataRepository): Map<String, String> = withContext(Dispatchers.IO) {
        val members = repository.getAllResourceTeamMembersSync()
        val resultMap = mutableMapOf<String, String>()
        val processedPids = mutableSetOf<String>()

        for (member in members) {
            val pid = member.pid.trim()
            // Blank PIDs are skipped, and only the first member with a given PID is processed.
            if (pid.isBlank() || processedPids.contains(pid)) {
                continue
            }
            processedPids.add(pid)

            val cacheKey = PersistentImageCache.getResourceTeamCacheKey(pid)
            val uriStr = member.imageUri?.trim() ?: ""

            val existingCachedUri = PersistentImageCache.getCachedImageUri(context, "resource_team", cacheKey)

            // A cached copy is reused unless the coordinator says it needs downloading again
            val shouldDownload = if (existingCachedUri != null) {
                ImageSyncCoordinator.shouldDownloadImage(
                    context,
                    "resource_team",
                    cacheKey,
                    uriStr,
                    null
                )
            } else {
                // With no cached copy, a download is attempted only when a source URI exists.
                uriStr.isNotBlank()
            }

            if (!shouldDownload && existingCachedUri != null) {
                resultMap[pid] = existingCachedUri
                continue
            }

            // No source URI: keep any existing cached copy.
            if (uriStr.isBlank()) {
                if (existingCachedUri != null) {
                    resultMap[pid] = existingCachedUri
                }
                continue
            }

            // Resolve raw Drive file IDs into direct download URI
            val downloadUrl = if (uriStr.contains("drive.google.com") || uriStr.contains("docs.google.com")) {
                val driveRegex = Regex("(?:/file/d/|id=|=/|/d/)([a-zA-Z0-9_-]{25,})")
                val match = driveRegex.find(uriStr) ?: Regex("id=([a-zA-Z0-9_-]+)").find(uriStr)
                if (match != null) {
                    val fileId = match.groupValues[1]
                    "https://drive.google.com/uc?export=download&id=$fileId"
                } else {
                    uriStr
                }
            } else {
                uriStr
            }

            if (downloadUrl.startsWith("http") || downloadUrl.startsWith("gs://")) {
                try {
                    // Download and cache through the shared coordinator
                    val refreshedUri = ImageSyncCoordinator.syncImage(
                        context,
                        "resource_team",
                        cacheKey,
                        downloadUrl,
                        null
                    )

                    // A null result leaves the repository untouched and the PID absent from the
                    // map.
                    if (refreshedUri != null) {
                        resultMap[pid] = refreshedUri
                        // Point the stored member image at the local cached file
                        repository.updateResourceTeamMemberImage(pid, refreshedUri)
                    }
                } catch (e: Exception) {
                    // A failure is logged for that member alone, and the loop moves on to the next
                    // one.
                    Log.e(TAG, "Failed to download/cache image for PID $pid: ${e.message}")
                }
            }
        }
        // Holds only the PIDs whose cached URI was reused or freshly synced.
        resultMap
    }
}
