/*
 * Inserts only the ResourceTeamMember elements of a mixed list, skipping the DAO call when there
 * are none.
 */
package com.example.data.remote

import com.example.data.ResourceTeamMember

suspend fun SyncRepository.importResourceTeamBatch(list: List<Any>) {
        val items = list.filterIsInstance<ResourceTeamMember>()
        if (items.isNotEmpty()) {
            academicDao.insertResourceTeamMemberList(items)
        }
    }
