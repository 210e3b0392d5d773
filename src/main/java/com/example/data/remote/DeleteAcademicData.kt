/*
 * Deletes one academic record by id; a non-numeric id deletes nothing.
 */
package com.example.data.remote

internal suspend fun SyncRepository.deleteAcademicData(id: String) {
    id.toIntOrNull()?.let {
        academicDao.deleteAcademicDataById(it)
    }
}
