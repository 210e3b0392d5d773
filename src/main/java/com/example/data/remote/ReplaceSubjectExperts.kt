/*
 * Replaces all stored subject experts with the mapped list and ignores the DTO half of the pair.
 */
package com.example.data.remote

import com.example.data.SubjectExpert
import com.example.data.remote.dto.SubjectExpertDto

suspend fun SyncRepository.replaceSubjectExperts(pair: Pair<List<SubjectExpert>, List<SubjectExpertDto>>) {
    val (localList, _) = pair
    subjectExpertDao.replaceAllSubjectExperts(localList)
}
