/*
 * Replaces all stored review committee members with the mapped list; the DTO half of the pair is
 * ignored.
 */
package com.example.data.remote

import com.example.data.DistrictRepresentativeMember
import com.example.data.remote.dto.ReviewCommitteeDto

internal suspend fun SyncRepository.saveReviewCommittee(pair: Pair<List<DistrictRepresentativeMember>, List<ReviewCommitteeDto>>) {
    val (members, _) = pair
    reviewCommitteeDao.replaceAllReviewCommitteeMembers(members)
}
