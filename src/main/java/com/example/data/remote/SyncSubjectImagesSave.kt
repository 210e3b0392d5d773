/*
 * Writes the pair's first list through one bulk DAO call, ignoring the download list and skipping
 * empty lists.
 */
package com.example.data.remote

import com.example.data.SubjectImage

/**
 * Persists SubjectImage records in bulk.
 */
internal suspend fun SyncRepository.saveSubjectImages(pair: Pair<List<SubjectImage>, List<Pair<String, String>>>) {
    val (entitiesToPersist, _) = pair
    if (entitiesToPersist.isNotEmpty()) {
        academicDao.syncSubjectImagesBulk(entitiesToPersist, true)
    }
}
