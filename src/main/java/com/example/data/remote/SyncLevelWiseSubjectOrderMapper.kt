/*
 * Turns downloaded Level_Wise_Subject_Order rows into SubjectOrderConfig entities by copying
 * fields from each DTO. An empty download returns a failure Result instead of a list, and so does
 * a download where no row has both a subject name and a level name.
 */
package com.example.data.remote

import com.example.data.SubjectOrderConfig
import com.example.data.remote.dto.SubjectOrderConfigDto
import org.json.JSONObject

internal suspend fun SyncRepository.mapLevelWiseSubjectOrder(jsonList: List<JSONObject>): Result<List<SubjectOrderConfig>> {
    if (jsonList.isEmpty()) {
        return Result.failure(Exception("Downloaded Level_Wise_Subject_Order dataset is empty. Keeping existing offline data."))
    }
    
    val subjectOrderDtos = jsonList.map { SubjectOrderConfigDto.fromJson(it) }
    // Rows missing either name are dropped before mapping, so the emptiness check below sees only
    // complete rows.
    val validSubjectOrders = subjectOrderDtos.filter {
        it.subjectName.isNotBlank() && it.levelName.isNotBlank()
    }.map {
        SubjectOrderConfig(
            levelName = it.levelName,
            classes = it.classes,
            orderIndex = it.orderIndex,
            subjectName = it.subjectName,
            displayName = it.displayName,
            isActive = it.isActive,
            iconKey = it.iconKey
        )
    }
    if (validSubjectOrders.isEmpty()) {
        return Result.failure(Exception("Validation failed: No valid subject order configurations found. Keeping existing local data."))
    }
    return Result.success(validSubjectOrders)
}
