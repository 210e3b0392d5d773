/*
 * Persists review committee members to PersonnelCache first. It then caches the photo of each DTO
 * whose URL starts with http under the review_committee category, keyed by the DTO name.
 */
package com.example.data.remote

import com.example.data.DistrictRepresentativeMember
import com.example.data.PersonnelCache
import com.example.data.remote.dto.ReviewCommitteeDto
import com.example.util.PersistentImageCache

suspend fun SyncRepository.saveReviewCommitteeAndImages(pair: Pair<List<DistrictRepresentativeMember>, List<ReviewCommitteeDto>>) {
        val members = pair.first
        val validDtos = pair.second

        // 1. Offline save of the members to PersonnelCache
        PersonnelCache.saveReviewCommittee(context, members)

        // 2. Image caching: download and persist images that have an http URL
        for (dto in validDtos) {
            // Blank or non-http URLs are skipped, and DTOs with the same name use the same cache
            // key.
            if (dto.finalImageUrl.isNotBlank() && dto.finalImageUrl.startsWith("http")) {
                PersistentImageCache.downloadAndCache(
                    context = context,
                    category = "review_committee",
                    key = dto.name,
                    urlString = dto.finalImageUrl
                )
            }
        }
    }
