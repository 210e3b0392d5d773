/*
 * Stores the parsed entities in PersonnelCache, then downloads each record's remote image into
 * PersistentImageCache under the "level_incharges" category, keyed by the record's name.
 */
package com.example.data.remote

import com.example.data.LevelIncharge
import com.example.data.PersonnelCache
import com.example.data.remote.dto.LevelInchargeDto
import com.example.util.PersistentImageCache

class SyncLevelInchargesImages(private val repository: SyncRepository) {
    suspend operator fun invoke(data: Pair<List<LevelIncharge>, List<LevelInchargeDto>>) {
        val (entities, rawLevelIncharges) = data
        PersonnelCache.saveLevelIncharges(repository.context, entities)

        rawLevelIncharges.forEach { raw ->
            if (raw.imageUrl.isNotBlank() && raw.imageUrl.startsWith("http")) {
                PersistentImageCache.downloadAndCache(
                    context = repository.context,
                    category = "level_incharges",
                    key = raw.name,
                    urlString = raw.imageUrl
                )
            }
        }
    }
}
