/*
 * Downloads each member's image into the persistent "special_thanks" cache, keyed by member name,
 * skipping DTOs whose final image URL does not start with http.
 */
package com.example.data.remote

import com.example.data.ThanksMember
import com.example.data.remote.dto.ThanksMemberDto
import com.example.util.PersistentImageCache

internal suspend fun prefetchThanksImages(
    repository: SyncRepository,
    result: Pair<List<ThanksMember>, List<ThanksMemberDto>>
) {
    result.second.forEach { dto ->
        if (dto.finalImageUrl.isNotBlank() && dto.finalImageUrl.startsWith("http")) {
            PersistentImageCache.downloadAndCache(repository.context, "special_thanks", dto.name, dto.finalImageUrl)
        }
    }
}
