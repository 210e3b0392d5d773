/*
 * Checks downloaded Review_Committee rows and turns them into DistrictRepresentativeMember
 * entities, returned paired with the DTOs they came from. Each JSON object becomes a DTO and rows
 * with a blank name are dropped. A reflection-based pass then logs any DTO field that is null or
 * blank before mapping. An empty download, or one with no named rows, gives a failure Result.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.DistrictRepresentativeMember
import com.example.data.remote.dto.ReviewCommitteeDto
import java.lang.reflect.Modifier
import org.json.JSONObject

internal suspend fun SyncRepository.mapReviewCommittee(jsonList: List<JSONObject>): Result<Pair<List<DistrictRepresentativeMember>, List<ReviewCommitteeDto>>> {
    if (jsonList.isEmpty()) {
        return Result.failure(Exception("Downloaded Review_Committee dataset is empty. Keeping existing offline data."))
    }
    
    // Each DTO receives its one-based row position, so the third JSON object is built with 3.
    val dtos = jsonList.mapIndexed { index, json -> ReviewCommitteeDto.fromJson(json, index + 1) }
    // Only the name decides whether a row is kept; other blank fields are just reported by the
    // diagnostics below.
    val validDtos = dtos.filter {
        it.name.isNotBlank()
    }
    if (validDtos.isEmpty()) {
        return Result.failure(Exception("Validation failed: No valid Review Committee members found. Keeping existing local data."))
    }
    
    // Strict debug logging before saving local data
    val diagnosticTag = "DiagnosticSyncLogger"
    val sheetName = "Review_Committee"
    Log.d(diagnosticTag, "=== DIAGNOSTIC SYNC LOG: $sheetName ===")
    Log.d(diagnosticTag, "Total records mapped: ${validDtos.size}")
    if (validDtos.isEmpty()) {
        Log.d(diagnosticTag, "No records to verify for $sheetName.")
        Log.d(diagnosticTag, "=========================================")
    } else {
        val dtoClass = ReviewCommitteeDto::class.java
        // Only instance fields declared by the DTO itself, skipping synthetic and companion fields
        val schemaFields = dtoClass.declaredFields.filter { field ->
            !field.name.startsWith("\$") && field.name != "Companion" && !Modifier.isStatic(field.modifiers)
        }
        Log.d(diagnosticTag, "Expected DTO Schema Fields for ${dtoClass.simpleName}:")
        for (field in schemaFields) {
            Log.d(diagnosticTag, " - ${field.name} (${field.type.simpleName})")
        }
        // Every blank field across all records is counted, so two records each missing one field
        // give 2.
        var allFieldsPresent = true
        var missingFieldCount = 0
        validDtos.forEachIndexed { index, record ->
            for (field in schemaFields) {
                try {
                    // Kotlin properties are stored in private fields, so reflection must turn off
                    // the access check before reading them.
                    field.isAccessible = true
                    val value = field.get(record)
                    // Fields that are not strings are flagged only when null; strings also count
                    // as missing when blank.
                    if (value == null || (value is String && value.isBlank())) {
                        Log.w(diagnosticTag, "Record [$index] (${dtoClass.simpleName}) has null or empty field: ${field.name}")
                        allFieldsPresent = false
                        missingFieldCount++
                    }
                } catch (e: Exception) {
                    // A field that cannot be read is logged but is neither counted nor marked as
                    // missing.
                    Log.e(diagnosticTag, "Error accessing field ${field.name} on record [$index]", e)
                }
            }
        }
        if (allFieldsPresent) {
            Log.d(diagnosticTag, "SUCCESS: All ${validDtos.size} records strictly conform to the expected DTO schema.")
        } else {
            Log.w(diagnosticTag, "WARNING: Found $missingFieldCount null or empty fields across mapped records in $sheetName.")
        }
        Log.d(diagnosticTag, "=========================================")
    }

    // Ids come from the DTO serial numbers, and placeOfPosting is left empty for every member.
    val members = validDtos.map {
        DistrictRepresentativeMember(
            id = it.serialNo,
            name = it.name,
            designation = it.designation,
            placeOfPosting = "",
            district = it.district,
            photoUrl = it.finalImageUrl
        )
    }
    return Result.success(Pair(members, validDtos))
}
