/*
 * Clears the persistent image cache for each listed category, one at a time.
 */
package com.example.data.remote

import com.example.util.PersistentImageCache

internal suspend fun SyncRepository.clearAllUploadedImagesForCategories(categories: List<String>) {
    for (cat in categories) {
        PersistentImageCache.clearCategoryCache(context, cat)
    }
}
