package com.example.util

import android.content.Context
import coil.annotation.ExperimentalCoilApi
import coil.imageLoader
import coil.request.ImageRequest

/**
 * Works on the app's shared Coil loader (built in AcademicApp). Clearing goes through Coil's own
 * caches, so the other files kept in cacheDir (PDFs, backups, CSVs) are left alone.
 */
object CoilDiskCacheHelper {

    /**
     * Queues each URL so Coil downloads it into its disk cache ahead of display.
     */
    fun prefetchImages(context: Context, urls: List<String>) {
        val imageLoader = context.imageLoader
        urls.filter { it.isNotBlank() }.distinct().forEach { url ->
            imageLoader.enqueue(ImageRequest.Builder(context).data(url).build())
        }
    }

    /**
     * Drops every cached image from Coil's memory and disk caches.
     */
    @OptIn(ExperimentalCoilApi::class)
    fun clearCoilCache(context: Context) {
        val imageLoader = context.imageLoader
        imageLoader.memoryCache?.clear()
        imageLoader.diskCache?.clear()
    }
}
