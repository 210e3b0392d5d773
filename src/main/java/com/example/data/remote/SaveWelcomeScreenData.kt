/*
 * Inserts through the DAO only when data is WelcomeScreenData; null and other types are ignored.
 */
package com.example.data.remote

import com.example.data.WelcomeScreenData

suspend fun saveWelcomeScreenData(data: Any?, repository: SyncRepository) {
    if (data is WelcomeScreenData) {
        repository.academicDao.insertWelcomeScreenData(data)
    }
}
