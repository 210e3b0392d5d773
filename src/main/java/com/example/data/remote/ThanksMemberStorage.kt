/*
 * Replaces all stored Thanks members with the mapped domain list; the DTOs go unused.
 */
package com.example.data.remote

import com.example.data.ThanksMember
import com.example.data.remote.dto.ThanksMemberDto

internal suspend fun storeThanksMembers(
    repository: SyncRepository,
    result: Pair<List<ThanksMember>, List<ThanksMemberDto>>
) {
    repository.thanksMemberDao.replaceAllThanksMembers(result.first)
}
