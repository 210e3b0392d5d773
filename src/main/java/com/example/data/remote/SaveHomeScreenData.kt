package com.example.data.remote

import com.example.data.HomeScreenData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SyncRepository.saveHomeScreenData(data: Any?) {
    withContext(Dispatchers.IO) {
        // Null or any other type is ignored without error.
        if (data is HomeScreenData) {
            academicDao.insertHomeScreenData(data)
        }
    }
}
