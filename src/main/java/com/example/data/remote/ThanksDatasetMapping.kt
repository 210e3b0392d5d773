/*
 * Turns downloaded Thanks JSON objects into DTOs and domain members, returning a failed Result
 * when the input is empty or no record has a non-blank name, so callers can keep their existing
 * local data. Between validation and conversion it reflects over the DTO's instance fields and
 * logs each null or blank value per record; this logging does not change the returned Result. The
 * result pairs the domain list with the DTOs it came from, for later storage and image
 * prefetching.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.ThanksMember
import com.example.data.remote.dto.ThanksMemberDto
import java.lang.reflect.Modifier
import org.json.JSONObject

internal suspend fun mapThanksDataset(
    jsonList: List<JSONObject>
): Result<Pair<List<ThanksMember>, List<ThanksMemberDto>>> {
    if (jsonList.isEmpty()) {
        return Result.failure(Exception("Downloaded Thanks dataset is empty. Keeping existing offline data."))
    }

    // fromJson receives index + 1, so the first object gets 1; filtering by name runs afterwards,
    // so the numbers are not reassigned when blank-named records drop out.
    val thanksMemberDtos = jsonList.mapIndexed { index, json ->
        ThanksMemberDto.fromJson(json, index + 1)
    }.filter { it.name.isNotBlank() }

    if (thanksMemberDtos.isEmpty()) {
        return Result.failure(Exception("Validation failed: No valid Thanks records found. Keeping existing local data."))
    }

    // ** DIAGNOSTIC LOGGING START ** 
    val datasetName = "Thanks"
    Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: $datasetName ===")
    Log.d("DiagnosticSyncLogger", "Total records mapped: ${thanksMemberDtos.size}")
    if (thanksMemberDtos.isEmpty()) {
        Log.d("DiagnosticSyncLogger", "No records to verify for $datasetName.")
        Log.d("DiagnosticSyncLogger", "=========================================")
    } else {
        // Instance fields of the DTO, skipping synthetic and companion members
        val schemaFields = ThanksMemberDto::class.java.declaredFields.filter { field ->
            !field.name.startsWith("$") && field.name != "Companion" && !Modifier.isStatic(field.modifiers)
        }
        Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${ThanksMemberDto::class.java.simpleName}:")
        schemaFields.forEach { field ->
            Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
        }
        var allConform = true
        var emptyFieldCount = 0
        thanksMemberDtos.forEachIndexed { index, dto ->
            schemaFields.forEach { field ->
                try {
                    // Kotlin property backing fields are private on the JVM, so reading them
                    // reflectively needs access enabled.
                    field.isAccessible = true
                    val value = field.get(dto)
                    // Only nulls and blank strings are flagged; zeros, false values and empty
                    // collections pass.
                    if (value == null || (value is String && value.isBlank())) {
                        Log.w(
                            "DiagnosticSyncLogger",
                            "Record [$index] (${ThanksMemberDto::class.java.simpleName}) has null or empty field: ${field.name}"
                        )
                        allConform = false
                        // Counts individual empty fields, not records, so one record with three
                        // blank fields adds three.
                        emptyFieldCount++
                    }
                } catch (e: Exception) {
                    // A field that cannot be read is logged but neither counted nor treated as
                    // non-conforming.
                    Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", e)
                }
            }
        }
        if (allConform) {
            Log.d(
                "DiagnosticSyncLogger",
                "SUCCESS: All ${thanksMemberDtos.size} records strictly conform to the expected DTO schema."
            )
        } else {
            Log.w(
                "DiagnosticSyncLogger",
                "WARNING: Found $emptyFieldCount null or empty fields across mapped records in $datasetName."
            )
        }
        Log.d("DiagnosticSyncLogger", "=========================================")
    }
    // ** DIAGNOSTIC LOGGING END ** 

    val newMembers = thanksMemberDtos.map { it.toThanksMember() }
    // The DTO list is the filtered one, index-aligned with newMembers because map preserves order.
    return Result.success(Pair(newMembers, thanksMemberDtos))
}
