/*
 * Pulls Resource Committee members from an Apps Script endpoint. It first tries a direct HTTP GET,
 * and only if that yields nothing does it use GoogleAppsScriptHelper.fetchData. Records without a
 * name are dropped and the rest are checked field by field through reflection. They are then
 * numbered from 1, written to Room through replaceAllResourceTeamMembers, and their http image
 * URLs are passed to PersistentImageCache. When nothing usable arrives, or a non-cancellation
 * exception escapes, the result is still success and carries the stored members, or
 * defaultResourceTeam if the table is empty.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.ResourceTeamMember
import com.example.data.defaultResourceTeam
import com.example.data.remote.dto.ResourceCommitteeMemberDto
import com.example.util.GoogleAppsScriptHelper
import com.example.util.PersistentImageCache
import com.google.gson.Gson
import java.lang.reflect.Modifier
import okhttp3.Request
import org.json.JSONObject

suspend fun SyncRepository.fetchAndSyncResourceCommitteeMembersIo(appsScriptUrl: String): Result<List<ResourceTeamMember>> {
        try {
            val dtos = mutableListOf<ResourceCommitteeMemberDto>()
            val gson = Gson()
            
            // 1. Try a direct fetch from the Apps Script URL, adding the Resource_Committee query parameters if none are given
            try {
                // Picks the separator so an existing query string is extended: "…/exec?key=1" gets
                // "&screen=…" while "…/exec" gets "?screen=…".
                val sep = if (appsScriptUrl.contains("?")) "&" else "?"
                // A URL that already names a screen or category is used as given, so the caller's
                // parameters are not duplicated.
                val directUrl = if (appsScriptUrl.contains("screen=") || appsScriptUrl.contains("category=")) {
                    appsScriptUrl
                } else {
                    "$appsScriptUrl${sep}screen=Resource_Committee&category=Resource_Committee&action=getData"
                }
                val directReq = Request.Builder()
                    .url(directUrl)
                    .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                    .get()
                    .build()
                
                // execute() is a blocking call on the current thread.
                val directResponse = GoogleAppsScriptHelper.client.newCall(directReq).execute()
                // A missing body becomes the empty string, so both parsing branches below are
                // skipped.
                val directBodyStr = directResponse.body?.string()?.trim() ?: ""
                if (directBodyStr.isNotEmpty()) {
                    // A top-level array is parsed by Gson straight into DTOs, while a top-level
                    // object is searched for the first of several known array keys.
                    if (directBodyStr.startsWith("[")) {
                        val directList: List<ResourceCommitteeMemberDto>? = gson.fromJson(directBodyStr, object : com.google.gson.reflect.TypeToken<List<ResourceCommitteeMemberDto>>() {}.type)
                        if (!directList.isNullOrEmpty()) {
                            dtos.addAll(directList)
                        }
                    } else if (directBodyStr.startsWith("{")) {
                        val rootJson = JSONObject(directBodyStr)
                        // Keys are tried in this order, so "data" wins over "records" when both
                        // are present.
                        val dataArray = rootJson.optJSONArray("data")
                            ?: rootJson.optJSONArray("records")
                            ?: rootJson.optJSONArray("items")
                            ?: rootJson.optJSONArray("results")
                            ?: rootJson.optJSONArray("Resource_Committee")
                            
                        if (dataArray != null) {
                            for (i in 0 until dataArray.length()) {
                                // Array entries that are not JSON objects are skipped instead of
                                // failing the whole parse.
                                val obj = dataArray.optJSONObject(i) ?: continue
                                dtos.add(ResourceCommitteeMemberDto.fromJson(obj.toString()))
                            }
                        }
                    }
                }
            } catch (directEx: Exception) {
                // Errors here are only logged, and entries added before the failure stay in dtos,
                // which then skips the helper fallback.
                Log.w(TAG, "Direct network call for Resource Committee encountered issue (${directEx.message}), attempting GoogleAppsScriptHelper fallback...")
            }
            
            // 2. Fall back to GoogleAppsScriptHelper
            if (dtos.isEmpty()) {
                // A failed result is ignored, leaving dtos empty for the check below.
                val result = GoogleAppsScriptHelper.fetchData("Resource_Committee")
                if (result.isSuccess) {
                    val list = result.getOrNull() ?: emptyList()
                    dtos.addAll(list.map { ResourceCommitteeMemberDto.fromJson(it.toString()) })
                }
            }
            
            if (dtos.isEmpty()) {
                val existing = academicDao.getResourceTeamMembersSync()
                // ifEmpty falls back to defaultResourceTeam only when Room has no rows, so stored
                // data is never replaced by an empty sync.
                val fallback = existing.ifEmpty { defaultResourceTeam }
                Log.i(TAG, "Sync retained ${fallback.size} Resource Committee records.")
                return Result.success(fallback)
            }

            // Drop records without a name
            val validDtos = dtos.filter { !it.name.isNullOrBlank() }
            // If every fetched row has a blank name, the table is left untouched and the stored or
            // default list is returned.
            if (validDtos.isEmpty()) {
                val existing = academicDao.getResourceTeamMembersSync()
                val fallback = existing.ifEmpty { defaultResourceTeam }
                Log.w(TAG, "Resource Committee validation failed: No valid records with names found. Keeping existing local data.")
                return Result.success(fallback)
            }

            // Log the DTO schema and every null or blank field of the mapped records
            val diagnosticTable = "Resource_Committee"
            Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: $diagnosticTable ===")
            Log.d("DiagnosticSyncLogger", "Total records mapped: ${validDtos.size}")
            if (validDtos.isEmpty()) {
                Log.d("DiagnosticSyncLogger", "No records to verify for $diagnosticTable.")
                Log.d("DiagnosticSyncLogger", "=========================================")
            } else {
                // Leaves only instance fields by removing names starting with "$", the Companion
                // field and static fields.
                val schemaFields = ResourceCommitteeMemberDto::class.java.declaredFields.filter { field ->
                    !field.name.startsWith("$") && field.name != "Companion" && !Modifier.isStatic(field.modifiers)
                }
                Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${ResourceCommitteeMemberDto::class.java.simpleName}:")
                for (field in schemaFields) {
                    Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
                }
                var allFieldsPresent = true
                var emptyFieldCount = 0
                validDtos.forEachIndexed { index, record ->
                    for (field in schemaFields) {
                        try {
                            // isAccessible lets private backing fields be read, and any failure is
                            // logged for that field while the loop continues.
                            field.isAccessible = true
                            val value = field.get(record)
                            // Counts every null or blank field across all records, so 3 records
                            // each missing one field give emptyFieldCount 3.
                            if (value == null || (value is String && value.isBlank())) {
                                Log.w("DiagnosticSyncLogger", "Record [$index] (${ResourceCommitteeMemberDto::class.java.simpleName}) has null or empty field: ${field.name}")
                                allFieldsPresent = false
                                emptyFieldCount++
                            }
                        } catch (fieldEx: Exception) {
                            Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", fieldEx)
                        }
                    }
                }
                if (allFieldsPresent) {
                    Log.d("DiagnosticSyncLogger", "SUCCESS: All ${validDtos.size} records strictly conform to the expected DTO schema.")
                } else {
                    Log.w("DiagnosticSyncLogger", "WARNING: Found $emptyFieldCount null or empty fields across mapped records in $diagnosticTable.")
                }
                Log.d("DiagnosticSyncLogger", "=========================================")
            }

            // Positions start at 1 and follow the filtered list, so dropped nameless rows leave no
            // gaps in the numbering.
            val records = validDtos.mapIndexed { index, dto ->
                dto.toResourceTeamMember(index + 1)
            }

            // Rows are replaced before image downloads start, so if a download throws, the catch
            // below returns what is now stored.
            academicDao.replaceAllResourceTeamMembers(records)
            
            for (member in records) {
                // Only URIs starting with "http" (including https) are downloaded, and other URIs
                // are kept as they are.
                if (!member.imageUri.isNullOrBlank() && member.imageUri!!.startsWith("http")) {
                    PersistentImageCache.downloadAndCache(
                        context,
                        "resource_team",
                        member.pid,
                        member.imageUri
                    )
                }
            }
            Log.i(TAG, "Persisted ${records.size} Resource Committee records atomically to Room and updated UI bindings")
            return Result.success(records)
        } catch (e: Exception) {
            // Cancellation is rethrown so coroutine cancellation still propagates instead of
            // becoming a success result.
            if (e is kotlin.coroutines.cancellation.CancellationException) throw e
            Log.w(TAG, "Error fetching and syncing Resource Committee members, gracefully falling back to local records: ${e.message}")
            val existing = academicDao.getResourceTeamMembersSync()
            val fallback = existing.ifEmpty { defaultResourceTeam }
            return Result.success(fallback)
        }
    }
