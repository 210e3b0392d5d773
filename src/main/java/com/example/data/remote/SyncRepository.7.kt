package com.example.data.remote

import android.content.Context
import android.util.Log
import com.example.data.DistrictEducationOfficer
import com.example.data.DistrictFocalPerson
import com.example.data.PersonnelCache
import com.example.data.remote.dto.FocalPersonDto
import com.example.util.GoogleAppsScriptHelper
import com.example.util.PersistentImageCache
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches, parses and caches personnel data from Google Apps Script sheets.
 */
class SyncRepository(private val context: Context) {
    private val TAG = "SyncRepository"

    /**
     * Syncs and caches the District Focal Persons from the Google Apps Script sheet.
     */

    suspend fun syncFocalPersons(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val result = GoogleAppsScriptHelper.fetchData("Focal_Persons")
            if (result.isFailure) {
                return@withContext Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Focal Persons"))
            }
            
            val jsonList = result.getOrNull() ?: emptyList()
            if (jsonList.isEmpty()) {
                // An empty download fails here, before anything is saved, so the previously cached
                // list stays in place for offline use.
                return@withContext Result.failure(Exception("Downloaded Focal Persons dataset is empty. Keeping existing offline data."))
            }
            
            // Row numbers passed to the mapper start at 1, so the first JSON object gets 1.
            val dtos = jsonList.mapIndexed { i, obj -> FocalPersonDto.fromJson(obj, i + 1) }

            // Diagnostic check that every mapped record fills each declared DTO field
            Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: Focal_Persons ===")
            Log.d("DiagnosticSyncLogger", "Total records mapped: ${dtos.size}")
            if (dtos.isEmpty()) {
                Log.d("DiagnosticSyncLogger", "No records to verify for Focal_Persons.")
                Log.d("DiagnosticSyncLogger", "=========================================")
            } else {
                // Only real instance properties are checked: synthetic names starting with "$",
                // the Companion reference and static fields are excluded.
                val fields = FocalPersonDto::class.java.declaredFields.filter { field ->
                    !field.name.startsWith("$") &&
                        field.name != "Companion" &&
                        !Modifier.isStatic(field.modifiers)
                }
                Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${FocalPersonDto::class.java.simpleName}:")
                fields.forEach { field ->
                    Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
                }

                var allValid = true
                var emptyFieldCount = 0
                dtos.forEachIndexed { index, dto ->
                    fields.forEach { field ->
                        try {
                            // Kotlin backing fields are private, so reflective reads need access
                            // enabled first.
                            field.isAccessible = true
                            val value = field.get(dto)
                            // Blank strings count as empty as well as null. These checks only log
                            // and never stop the records from being saved.
                            if (value == null || (value is String && value.isBlank())) {
                                Log.w(
                                    "DiagnosticSyncLogger",
                                    "Record [$index] (${FocalPersonDto::class.java.simpleName}) has null or empty field: ${field.name}"
                                )
                                allValid = false
                                emptyFieldCount++
                            }
                        } catch (e: Exception) {
                            // A field that cannot be read is logged but does not count as empty or
                            // clear allValid.
                            Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", e)
                        }
                    }
                }

                if (allValid) {
                    Log.d("DiagnosticSyncLogger", "SUCCESS: All ${dtos.size} records strictly conform to the expected DTO schema.")
                } else {
                    Log.w("DiagnosticSyncLogger", "WARNING: Found $emptyFieldCount null or empty fields across mapped records in Focal_Persons.")
                }
                Log.d("DiagnosticSyncLogger", "=========================================")
            }
            
            val list = dtos.map { dto ->
                DistrictFocalPerson(
                    serialNo = dto.serialNo,
                    name = dto.name,
                    district = dto.district,
                    post = "District Focal Person (STEAM)",
                    imageUrl = dto.imageUrl.ifEmpty { dto.previewUrl }
                )
            }
            
            // The list is saved before image downloads, so an exception thrown while downloading
            // returns failure even though the cache was already replaced.
            PersonnelCache.saveFocalPersons(context, list)
            
            // Download and cache images of records with an http image URL
            dtos.forEach { dto ->
                if (dto.imageUrl.isNotBlank() && dto.imageUrl.startsWith("http")) {
                    // Images are keyed by name under "district_focal", and only imageUrl is used,
                    // never the previewUrl fallback.
                    PersistentImageCache.downloadAndCache(context, "district_focal", dto.name, dto.imageUrl)
                }
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing Focal Persons", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches and saves DEO Members from the given Apps Script URL.
     */
    suspend fun fetchAndSyncDeoMembers(
        appsScriptUrl: String = "https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec"
    ): Result<List<DistrictEducationOfficer>> = withContext(Dispatchers.IO) {
        syncDeoMembers(appsScriptUrl)
    }

}
