/*
 * Deletes only the AcademicData entries found in a mixed list.
 */
package com.example.data.remote

import com.example.data.AcademicData

internal suspend fun SyncRepository.deleteAcademicDataList(list: List<Any>) {
    val ids = list.filterIsInstance<AcademicData>().map { it.id }
    // An empty match skips the DAO call.
    if (ids.isNotEmpty()) {
        academicDao.deleteAcademicDataByIds(ids)
    }
}
