package com.example.ui

import android.content.Context
import android.util.Log
import com.example.util.CoilDiskCacheHelper

/**
 * Prefetches the given image URLs in the background.
 */
internal suspend fun prefetchTabPictures(context: Context, urlsToPrefetch: List<String>) {
    // Caught exceptions are not rethrown, so the caller continues after a failed prefetch.
    try {
        CoilDiskCacheHelper.prefetchImages(context, urlsToPrefetch)
    } catch (e: Exception) {
        // Best-effort prefetch: failures are only logged
        Log.w("AcademicViewModel", "Background image prefetch failed: ${e.message}")
    }
}
