/*
 * Logs which declared fields are null or blank across a list of mapped records, as a debugging
 * aid. Its single inline reified function reads the element class at runtime, prints that class's
 * field list once, checks every field of every record by reflection, and ends with a success or
 * warning line.
 */
package com.example.data.remote

import android.util.Log
import java.lang.reflect.Modifier

object DtoDiagnosticLogger {
    const val TAG = "DiagnosticSyncLogger"

    inline fun <reified T : Any> verifyDtoConformity(sheetName: String, dtos: List<T>) {
        Log.d(TAG, "=== DIAGNOSTIC SYNC LOG: $sheetName ===")
        Log.d(TAG, "Total records mapped: ${dtos.size}")

        if (dtos.isEmpty()) {
            Log.d(TAG, "No records to verify for $sheetName.")
            Log.d(TAG, "=========================================")
            return
        }

        val clazz = T::class.java
        // Skips fields whose names start with "$", any field named Companion, and static fields,
        // so only instance fields are checked.
        val fields = clazz.declaredFields.filter { !it.name.startsWith("$") && it.name != "Companion" && !Modifier.isStatic(it.modifiers) }
        
        // Log expected schema fields once
        Log.d(TAG, "Expected DTO Schema Fields for ${clazz.simpleName}:")
        fields.forEach { field ->
            Log.d(TAG, " - ${field.name} (${field.type.simpleName})")
        }

        var allConformant = true
        var errorCount = 0

        dtos.forEachIndexed { index, dto ->
            fields.forEach { field ->
                try {
                    field.isAccessible = true
                    val value = field.get(dto)
                    // Blank strings count as missing, so a name of " " adds one to errorCount just
                    // as null does. Non-string values such as 0 pass.
                    val isNullOrBlank = value == null || (value is String && value.isBlank())
                    
                    if (isNullOrBlank) {
                        allConformant = false
                        errorCount++
                        Log.w(TAG, "Record [$index] (${clazz.simpleName}) has null or empty field: ${field.name}")
                    }
                } catch (e: Exception) {
                    // An unreadable field is logged only. It neither raises errorCount nor clears
                    // allConformant.
                    Log.e(TAG, "Error accessing field ${field.name} on record [$index]", e)
                }
            }
        }

        if (allConformant) {
            Log.d(TAG, "SUCCESS: All ${dtos.size} records strictly conform to the expected DTO schema.")
        } else {
            Log.w(TAG, "WARNING: Found $errorCount null or empty fields across mapped records in $sheetName.")
        }
        Log.d(TAG, "=========================================")
    }
}
