package com.example.data.remote

import com.example.data.AcademicData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun SyncRepository.saveAcademicPlanList(list: List<Any>): Result<Int> {
    return withContext(Dispatchers.IO) {
        try {
            // Items of other types are dropped, so the returned count covers AcademicData only. An
            // empty result returns success(0) with no remote or local calls.
            val entities = list.filterIsInstance<AcademicData>()
            if (entities.isNotEmpty()) {
                for (item in entities) {
                    val jsonData = JSONObject().apply {
                        put("Class", item.className)
                        put("Subject", item.subjectName)
                        put("Month", item.month)
                        put("Unit_No__Name", item.unit)
                        put("SLOs", item.slos)
                        put("Activities", item.activities)
                    }
                    // Rows are sent one by one before the local insert. A failure partway leaves
                    // earlier rows sent and nothing stored locally.
                    executeGasAction("ADD", "Annual_Academic_Plan", "Month", item.month, jsonData)
                }
                academicDao.insertData(entities)
                syncAcademicPlan()
            }
            Result.success(entities.size)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
