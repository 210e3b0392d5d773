/*
 * Saves the mapped subject experts to the personnel cache, then downloads each valid record's
 * photo into the subject_experts image cache, keyed by the expert's name.
 */
package com.example.data.remote

import com.example.data.PersonnelCache
import com.example.data.SubjectExpert
import com.example.data.remote.dto.SubjectExpertDto
import com.example.util.PersistentImageCache

suspend fun SyncRepository.cacheSubjectExpertImages(pair: Pair<List<SubjectExpert>, List<SubjectExpertDto>>) {
    val (localList, validDtos) = pair
    PersonnelCache.saveSubjectExperts(context, localList)
    
    // Cache photos for subject experts
    for (dto in validDtos) {
        // Blank URLs and URLs that do not start with http are skipped, so no download is attempted
        // for them.
        if (dto.imageUrl.isNotBlank() && dto.imageUrl.startsWith("http")) {
            PersistentImageCache.downloadAndCache(context, "subject_experts", dto.name, dto.imageUrl)
        }
    }
}
