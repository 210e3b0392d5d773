/*
 * Turns downloaded JSON rows into CalendarEvent models. Each row becomes a CalendarEventDto tagged
 * with its 1-based position, and rows with blank titles are dropped. An empty download, or one
 * where every title is blank, fails with a message instead of returning an empty list. Before the
 * mapping, a diagnostic pass uses reflection to log the DTO's instance fields and to warn about
 * each null or blank field value across the kept records.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.CalendarEvent
import com.example.data.remote.dto.CalendarEventDto
import java.lang.reflect.Modifier
import org.json.JSONObject

internal suspend fun mapCalendarEvents(jsonList: List<JSONObject>): Result<List<CalendarEvent>> {
    if (jsonList.isEmpty()) {
        return Result.failure(Exception("Downloaded Calendar Events dataset is empty. Keeping existing offline data."))
    }

    // Rows are numbered from 1, so the first JSON object is passed 1 and the fifth is passed 5.
    val dtos = jsonList.mapIndexed { index, json ->
        CalendarEventDto.fromJson(json, index + 1)
    }

    // Validation: Ensure at least one valid non-empty event exists
    val validEvents = dtos.filter { it.title.isNotBlank() }
    if (validEvents.isEmpty()) {
        return Result.failure(Exception("Validation failed: No valid Calendar Events found. Keeping existing local data."))
    }

    // Diagnostic log: report DTO fields that came back null or blank
    val category = "CalendarEvents"
    Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: $category ===")
    Log.d("DiagnosticSyncLogger", "Total records mapped: ${validEvents.size}")
    if (validEvents.isEmpty()) {
        Log.d("DiagnosticSyncLogger", "No records to verify for $category.")
        Log.d("DiagnosticSyncLogger", "=========================================")
    } else {
        // Only instance fields are kept, skipping synthetic $-prefixed fields and the Companion
        // reference, so the check covers the DTO's own properties.
        val fields = CalendarEventDto::class.java.declaredFields.filter { field ->
            !field.name.startsWith("$") && field.name != "Companion" && !Modifier.isStatic(field.modifiers)
        }
        Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${CalendarEventDto::class.java.simpleName}:")
        for (field in fields) {
            Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
        }
        var allValid = true
        var emptyFieldCount = 0
        validEvents.forEachIndexed { index, record ->
            for (field in fields) {
                try {
                    // Kotlin properties are backed by private fields, so access has to be opened
                    // before they can be read by reflection.
                    field.isAccessible = true
                    val value = field.get(record)
                    // Only null values and blank strings count, so a zero number or a false flag
                    // passes. For example, two records that each have a blank description give an
                    // emptyFieldCount of 2.
                    if (value == null || (value is String && value.isBlank())) {
                        Log.w(
                            "DiagnosticSyncLogger",
                            "Record [$index] (${CalendarEventDto::class.java.simpleName}) has null or empty field: ${field.name}"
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
            Log.d("DiagnosticSyncLogger", "SUCCESS: All ${validEvents.size} records strictly conform to the expected DTO schema.")
        } else {
            Log.w("DiagnosticSyncLogger", "WARNING: Found $emptyFieldCount null or empty fields across mapped records in $category.")
        }
        Log.d("DiagnosticSyncLogger", "=========================================")
    }

    // Each kept DTO is copied field by field into the domain model, so records with blank titles
    // never get here.
    val events = validEvents.map { dto ->
        CalendarEvent(
            id = dto.id,
            title = dto.title,
            description = dto.description,
            date = dto.date,
            month = dto.month,
            className = dto.className,
            category = dto.category
        )
    }
    return Result.success(events)
}
