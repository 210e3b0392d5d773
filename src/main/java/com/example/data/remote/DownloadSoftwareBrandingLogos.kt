/*
 * Caches every logo download from a parsed branding pair, one after another, under the logos
 * category, keyed by its file-name guess.
 */
package com.example.data.remote

import com.example.data.SoftwareBranding
import com.example.util.PersistentImageCache

/**
 * The branding list in the first half of the pair is unused here.
 */
suspend fun SyncRepository.downloadSoftwareBrandingLogos(pair: Pair<List<SoftwareBranding>, List<Pair<String, String>>>) {
        val imageDownloads = pair.second
        for ((fileNameGuess, directUrl) in imageDownloads) {
            PersistentImageCache.downloadAndCache(
                context = context,
                category = "logos",
                key = fileNameGuess,
                urlString = directUrl
            )
        }
    }
