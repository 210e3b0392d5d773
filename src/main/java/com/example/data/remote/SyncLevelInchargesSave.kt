/*
 * Writes the parsed LevelIncharge entities through the DAO's replaceAllLevelIncharges; the DTO
 * half of the pair is not used here.
 */
package com.example.data.remote

import com.example.data.LevelIncharge
import com.example.data.remote.dto.LevelInchargeDto

class SyncLevelInchargesSave(private val repository: SyncRepository) {
    suspend operator fun invoke(data: Pair<List<LevelIncharge>, List<LevelInchargeDto>>) {
        val (entities, _) = data
        repository.levelInchargeDao.replaceAllLevelIncharges(entities)
    }
}
