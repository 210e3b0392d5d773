/*
 * Converts fetched Level_Incharges JSON rows into DTOs and LevelIncharge entities, rejecting an
 * empty download and any record whose name is blank. Before building the entities it logs a
 * reflection-based report of every DTO field that is null or blank; this only writes to Logcat and
 * never changes the result. The success value pairs the entities with their source DTOs so later
 * steps can read fields that the entities drop.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.LevelIncharge
import com.example.data.remote.dto.LevelInchargeDto
import org.json.JSONObject
import java.lang.reflect.Modifier

class SyncLevelInchargesParse {
    suspend operator fun invoke(jsonList: List<JSONObject>): Result<Pair<List<LevelIncharge>, List<LevelInchargeDto>>> {
        // A download with no rows yields a failure rather than an empty success.
        if (jsonList.isEmpty()) {
            return Result.failure(Exception("Downloaded Level_Incharges dataset is empty. Keeping existing offline data."))
        }
        // Each row is given its 1-based position before blank-name records are filtered out, so if
        // only row 2 lacks a name, the kept records are built with positions 1 and 3.
        val rawLevelIncharges = jsonList.mapIndexed { index, json ->
            LevelInchargeDto.fromJson(json, index + 1)
        }.filter { it.name.isNotBlank() }

        if (rawLevelIncharges.isEmpty()) {
            return Result.failure(Exception("Validation failed: No valid Level Incharge records found. Keeping existing local data."))
        }

        // Diagnostic check: report every null or blank field of the mapped records
        val datasetName = "Level_Incharges"
        Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: $datasetName ===")
        Log.d("DiagnosticSyncLogger", "Total records mapped: ${rawLevelIncharges.size}")
        if (rawLevelIncharges.isEmpty()) {
            Log.d("DiagnosticSyncLogger", "No records to verify for $datasetName.")
            Log.d("DiagnosticSyncLogger", "=========================================")
        } else {
            // Static fields, the Companion reference and names starting with "$" are excluded,
            // leaving the instance fields that hold each record's values.
            val schemaFields = LevelInchargeDto::class.java.declaredFields.filter { field ->
                !field.name.startsWith("$") && field.name != "Companion" && !Modifier.isStatic(field.modifiers)
            }
            Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${LevelInchargeDto::class.java.simpleName}:")
            for (field in schemaFields) {
                Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
            }
            var allFieldsPresent = true
            var emptyFieldCount = 0
            rawLevelIncharges.forEachIndexed { index, record ->
                for (field in schemaFields) {
                    try {
                        // Kotlin property backing fields are private, so access has to be enabled
                        // before get can read them.
                        field.isAccessible = true
                        val value = field.get(record)
                        // Only a String can count as blank; any other non-null value counts as
                        // present.
                        if (value == null || (value is String && value.isBlank())) {
                            Log.w(
                                "DiagnosticSyncLogger",
                                "Record [$index] (${LevelInchargeDto::class.java.simpleName}) has null or empty field: ${field.name}"
                            )
                            allFieldsPresent = false
                            emptyFieldCount++
                        }
                    } catch (e: Exception) {
                        Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", e)
                    }
                }
            }
            if (allFieldsPresent) {
                Log.d("DiagnosticSyncLogger", "SUCCESS: All ${rawLevelIncharges.size} records strictly conform to the expected DTO schema.")
            } else {
                Log.w("DiagnosticSyncLogger", "WARNING: Found $emptyFieldCount null or empty fields across mapped records in $datasetName.")
            }
            Log.d("DiagnosticSyncLogger", "=========================================")
        }

        val entities = rawLevelIncharges.map { 
            // imagePath falls back to previewUrl only when imageUrl is exactly empty, so a
            // whitespace-only imageUrl is kept as it is.
            LevelIncharge(id = it.serialNo, fullName = it.name, level = it.level, imagePath = it.imageUrl.let { url -> if (url.isNotEmpty()) url else it.previewUrl })
        }
        return Result.success(entities to rawLevelIncharges)
    }
}
