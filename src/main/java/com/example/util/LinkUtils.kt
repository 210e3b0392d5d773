package com.example.util

import android.content.Context
import com.example.data.remote.OfflineConflictManager

object LinkUtils {

    /**
     * Network check shared with the offline-edit manager, so simulated offline mode also counts
     * as no network here.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return OfflineConflictManager.getInstance(context).isNetworkAvailable()
    }

    /**
     * Rewrites a Google Drive or Docs share link to its direct-download form. Any other URL, or a
     * Drive link without a file id, is returned unchanged.
     */
    fun getDirectGoogleDriveImageUrl(url: String): String {
        val targetUrl = url.trim()
        if (targetUrl.contains("drive.google.com") || targetUrl.contains("docs.google.com")) {
            val fileIdMatch = Regex("(?:/file/d/|id=|=/|/d/)([a-zA-Z0-9_-]{25,})").find(targetUrl)
                ?: Regex("id=([a-zA-Z0-9_-]+)").find(targetUrl)
            val fileId = fileIdMatch?.groupValues?.get(1)
            if (fileId != null) {
                return "https://drive.google.com/uc?export=download&id=$fileId"
            }
        }
        return targetUrl
    }
}
