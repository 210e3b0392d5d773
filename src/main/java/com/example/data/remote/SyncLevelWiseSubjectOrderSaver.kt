/*
 * Passes the whole list to the DAO's replace-all operation for subject order configs.
 */
package com.example.data.remote

import com.example.data.SubjectOrderConfig

internal suspend fun SyncRepository.saveLevelWiseSubjectOrder(entities: List<SubjectOrderConfig>) {
    academicDao.replaceAllSubjectOrderConfigs(entities)
}
