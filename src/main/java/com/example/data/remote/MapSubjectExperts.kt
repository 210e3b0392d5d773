/*
 * Turns downloaded subject expert JSON rows into DTOs and local SubjectExpert entities. Both lists
 * are returned as a pair so callers can store the entities and still reach DTO fields such as
 * image URLs. Empty input, or input with no named records, yields a failure Result. Between
 * validation and mapping, a reflective pass logs null or blank DTO fields without changing the
 * result.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.SubjectExpert
import com.example.data.remote.dto.SubjectExpertDto
import java.lang.reflect.Modifier
import org.json.JSONObject

suspend fun mapSubjectExperts(jsonList: List<JSONObject>): Result<Pair<List<SubjectExpert>, List<SubjectExpertDto>>> {
    // An empty download fails early instead of succeeding with an empty list.
    if (jsonList.isEmpty()) {
        return Result.failure(Exception("Downloaded Subject_Experts dataset is empty. Keeping existing offline data."))
    }

    // Each row's one-based position is passed along, so the third row gets 3.
    val dtoList = jsonList.mapIndexed { index, json ->
        SubjectExpertDto.fromJson(json, index + 1)
    }

    // Rows with a blank name are dropped, and the call fails if none remain.
    val validDtos = dtoList.filter { it.name.isNotBlank() }
    
    if (validDtos.isEmpty()) {
        return Result.failure(Exception("Validation failed: No valid Subject Expert records found. Keeping existing local data."))
    }

    // Diagnostic check that every mapped record fills all DTO schema fields
    val datasetName = "Subject_Experts"
    Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: $datasetName ===")
    Log.d("DiagnosticSyncLogger", "Total records mapped: ${validDtos.size}")
    if (validDtos.isEmpty()) {
        Log.d("DiagnosticSyncLogger", "No records to verify for $datasetName.")
        Log.d("DiagnosticSyncLogger", "=========================================")
    } else {
        // Only instance fields count as schema fields; names starting with $, the Companion field
        // and statics are excluded.
        val schemaFields = SubjectExpertDto::class.java.declaredFields.filter { field ->
            !field.name.startsWith("\$") && field.name != "Companion" && !Modifier.isStatic(field.modifiers)
        }
        Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${SubjectExpertDto::class.java.simpleName}:")
        for (field in schemaFields) {
            Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
        }
        var allValid = true
        var emptyFieldCount = 0
        validDtos.forEachIndexed { index, dto ->
            for (field in schemaFields) {
                try {
                    // Private fields must be made accessible before they can be read. A read error
                    // is logged and is not counted as an empty field.
                    field.isAccessible = true
                    val value = field.get(dto)
                    // Non-string fields count only when null, while a string of only spaces counts
                    // as empty.
                    if (value == null || (value is String && value.isBlank())) {
                        Log.w(
                            "DiagnosticSyncLogger",
                            "Record [$index] (${SubjectExpertDto::class.java.simpleName}) has null or empty field: ${field.name}"
                        )
                        allValid = false
                        emptyFieldCount++
                    }
                } catch (e: Exception) {
                    Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", e)
                }
            }
        }
        if (allValid) {
            Log.d(
                "DiagnosticSyncLogger",
                "SUCCESS: All ${validDtos.size} records strictly conform to the expected DTO schema."
            )
        } else {
            Log.w(
                "DiagnosticSyncLogger",
                "WARNING: Found $emptyFieldCount null or empty fields across mapped records in $datasetName."
            )
        }
        Log.d("DiagnosticSyncLogger", "=========================================")
    }

    // imagePath falls back to previewUrl only when imageUrl is exactly empty, so a whitespace-only
    // URL is kept.
    val localList = validDtos.map { dto ->
        SubjectExpert(
            id = dto.serialNo,
            fullName = dto.name,
            subject = dto.subject,
            imagePath = dto.imageUrl.ifEmpty { dto.previewUrl }
        )
    }
    
    // The DTOs go along with the entities because image caching needs their names and URLs.
    return Result.success(Pair(localList, validDtos))
}
