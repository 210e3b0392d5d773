/*
 * Inserts an AcademicData item through academicDao on the IO dispatcher.
 */
package com.example.data.remote

import com.example.data.AcademicData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SyncRepository.saveAcademicData(item: Any) {
    withContext(Dispatchers.IO) {
        // Any other item type is ignored without error.
        if (item is AcademicData) {
            academicDao.insertData(listOf(item))
        }
    }
}
