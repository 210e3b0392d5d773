package com.example.data.remote

import com.example.data.SubjectImage
import com.example.util.PersistentImageCache

/**
 * Downloads and caches subject image files to disk, one after another.
 */
internal suspend fun SyncRepository.downloadSubjectImages(pair: Pair<List<SubjectImage>, List<Pair<String, String>>>) {
    val (_, imagesToDownload) = pair
    // Each download is awaited before the next starts, in queue order.
    for ((key, url) in imagesToDownload) {
        PersistentImageCache.downloadAndCache(context, "subjects", key, url)
    }
}
