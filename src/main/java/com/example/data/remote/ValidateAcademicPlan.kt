/*
 * Converts downloaded Annual_Academic_Plan JSON rows into AcademicData, or returns a failure
 * Result when the download looks unusable. Rows are parsed to AnnualAcademicPlanDto, rows with a
 * blank class, subject or month are dropped, and the remaining count is checked against the local
 * row count. A reflective pass then logs null or blank DTO fields before mapping. The DAO is only
 * read here.
 */
package com.example.data.remote

import android.util.Log

import com.example.data.AcademicData
import com.example.data.remote.dto.AnnualAcademicPlanDto

import java.lang.reflect.Modifier

import org.json.JSONObject

suspend fun validateAcademicPlan(jsonList: List<JSONObject>, repository: SyncRepository): Result<List<AcademicData>> {
    // Empty input fails before any parsing or DAO query.
    if (jsonList.isEmpty()) {
        return Result.failure(Exception("Downloaded dataset is empty. Keeping existing offline data."))
    }

    // Convert JSON to DTO
    val dtos = jsonList.map { AnnualAcademicPlanDto.fromJson(it) }

    // Validate records
    val validDtos = dtos.filter { dto ->
        dto.className.isNotBlank() &&
        dto.subjectName.isNotBlank() &&
        dto.month.isNotBlank()
    }

    if (validDtos.isEmpty()) {
        return Result.failure(Exception("Dataset validation failed: No valid curriculum records. Keeping existing offline data."))
    }

    // Check for incomplete datasets
    val currentCount = repository.academicDao.getCount()
    // The partial-download guard applies only when more than 10 rows exist locally. For example,
    // 50 stored rows give a minimum of 10, so 9 valid rows fail and 10 pass.
    if (currentCount > 10) {
        val minimumExpected = (currentCount * 0.2).toInt()
        if (validDtos.size < minimumExpected) {
            return Result.failure(Exception("Downloaded curriculum dataset appears partial or incomplete (${validDtos.size} vs $currentCount existing records). Preserving offline data."))
        }
    }

    // Diagnostic report: list the DTO's schema fields and flag null or blank values
    val logTag = "DiagnosticSyncLogger"
    val categoryName = "Annual_Academic_Plan"
    Log.d(logTag, "=== DIAGNOSTIC SYNC LOG: $categoryName ===")
    Log.d(logTag, "Total records mapped: ${validDtos.size}")
    if (validDtos.isEmpty()) {
        Log.d(logTag, "No records to verify for $categoryName.")
        Log.d(logTag, "=========================================")
    } else {
        // Synthetic fields (names starting with $), the Companion field and static fields are
        // excluded, which leaves the instance fields to inspect.
        val schemaFields = AnnualAcademicPlanDto::class.java.declaredFields.filter { field ->
            !field.name.startsWith("$") &&
            field.name != "Companion" &&
            !Modifier.isStatic(field.modifiers)
        }
        Log.d(logTag, "Expected DTO Schema Fields for ${AnnualAcademicPlanDto::class.java.simpleName}:")
        for (field in schemaFields) {
            Log.d(logTag, " - ${field.name} (${field.type.simpleName})")
        }
        var allConform = true
        var emptyFieldCount = 0
        validDtos.forEachIndexed { index, dto ->
            for (field in schemaFields) {
                try {
                    // Private fields need isAccessible set before get; a failure on one field is
                    // logged, and the loop carries on with the next field.
                    field.isAccessible = true
                    val value = field.get(dto)
                    // Null and blank-string values are only flagged; no record is removed here, so
                    // every valid DTO still reaches the mapping.
                    if (value == null || (value is String && value.isBlank())) {
                        Log.w(logTag, "Record [$index] (${AnnualAcademicPlanDto::class.java.simpleName}) has null or empty field: ${field.name}")
                        allConform = false
                        emptyFieldCount++
                    }
                } catch (e: Exception) {
                    Log.e(logTag, "Error accessing field ${field.name} on record [$index]", e)
                }
            }
        }
        if (allConform) {
            Log.d(logTag, "SUCCESS: All ${validDtos.size} records strictly conform to the expected DTO schema.")
        } else {
            Log.w(logTag, "WARNING: Found $emptyFieldCount null or empty fields across mapped records in $categoryName.")
        }
        Log.d(logTag, "=========================================")
    }

    // Each valid DTO becomes one AcademicData, with 0 and false passed as the first and last
    // constructor arguments.
    val plans = validDtos.map { dto ->
        AcademicData(
            0,
            dto.className,
            dto.subjectName,
            dto.month,
            dto.unit,
            dto.slos,
            dto.activities,
            false
        )
    }

    return Result.success(plans)
}
