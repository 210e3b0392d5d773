/*
 * Fetches district education officer records from a remote script endpoint and makes them the
 * app's current set of officers. It first parses a direct HTTP response, which may be either a
 * bare JSON array or an object wrapping an array. If that yields nothing, it asks
 * GoogleAppsScriptHelper for the same data. If there are still no records, or none has a name, it
 * keeps the stored officers (or defaults when none are stored) and writes them to PersonnelCache.
 * Otherwise it logs field diagnostics, converts the DTOs to entities, replaces the DAO rows,
 * refreshes the cache and downloads photos. Failures are returned as success holding local data,
 * except coroutine cancellation.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.DefaultDistrictEducationOfficers
import com.example.data.DistrictEducationOfficer
import com.example.data.remote.dto.DeoMemberDto
import java.lang.reflect.Modifier

internal suspend fun SyncRepository.syncDeoMembersImpl(appsScriptUrl: String): Result<List<DistrictEducationOfficer>> {
    return try {
        // Each source adds its records here, and later sources are tried only while this list is
        // still empty.
        val dtoList = mutableListOf<DeoMemberDto>()
        val gson = com.google.gson.Gson()

        try {
            val requestUrl = run {
                // Query parameters are added only when the URL has neither "screen=" nor
                // "category=". A URL without "?" gets "?screen=DEOs&category=DEOs&action=getData",
                // while one that already has a query gets "&" plus the same parameters.
                if (!appsScriptUrl.contains("screen=") && !appsScriptUrl.contains("category=")) {
                    val separator = if (appsScriptUrl.contains("?")) "&" else "?"
                    "$appsScriptUrl${separator}screen=DEOs&category=DEOs&action=getData"
                } else {
                    appsScriptUrl
                }
            }
            val request = okhttp3.Request.Builder()
                .url(requestUrl)
                .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                .get()
                .build()

            // This call blocks the current thread. A missing body becomes an empty string, so
            // nothing is parsed.
            val response = com.example.util.GoogleAppsScriptHelper.client.newCall(request).execute()
            val body = response.body?.string()?.trim() ?: ""
            if (body.isNotEmpty()) {
                // The first character decides how the body is parsed. "[" is read by Gson as a
                // bare DTO array, "{" is treated as a wrapper object, and anything else adds
                // nothing, which leaves the fallback to run.
                if (body.startsWith("[")) {
                    val listType = object : com.google.gson.reflect.TypeToken<List<DeoMemberDto>>() {}.type
                    val parsed: List<DeoMemberDto>? = gson.fromJson(body, listType)
                    // A null or empty parse result leaves dtoList empty, so the helper fallback
                    // still runs.
                    if (parsed != null && parsed.isNotEmpty()) {
                        dtoList.addAll(parsed)
                    }
                } else if (body.startsWith("{")) {
                    val jsonRoot = org.json.JSONObject(body)
                    // The first key that holds an array wins, in this order. For example, an
                    // object with both "records" and "DEOs" uses "records".
                    val arr: org.json.JSONArray? = jsonRoot.optJSONArray("data")
                        ?: jsonRoot.optJSONArray("records")
                        ?: jsonRoot.optJSONArray("items")
                        ?: jsonRoot.optJSONArray("results")
                        ?: jsonRoot.optJSONArray("DEOs")
                        ?: jsonRoot.optJSONArray("deos")
                    if (arr != null) {
                        val size = arr.length()
                        for (i in 0 until size) {
                            // Entries that are not objects are skipped, but i still counts them.
                            // For [obj, 5, obj], the positions passed are 1 and 3.
                            val item: org.json.JSONObject? = arr.optJSONObject(i)
                            if (item != null) {
                                dtoList.add(DeoMemberDto.fromJson(item, i + 1))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Network or JSON errors are only logged. Records already added before the exception
            // stay in dtoList.
            Log.w(TAG, "Direct network request for DEOs encountered issue (${e.message}), attempting GoogleAppsScriptHelper fallback...")
        }

        if (dtoList.isEmpty()) {
            // A failed helper result is ignored, which leaves the list empty for the keep-local
            // path below.
            val result = com.example.util.GoogleAppsScriptHelper.fetchData("DEOs")
            if (result.isSuccess) {
                val jsonList = result.getOrNull() ?: emptyList()
                jsonList.forEachIndexed { index, json ->
                    dtoList.add(DeoMemberDto.fromJson(json, index + 1))
                }
            }
        }

        if (dtoList.isEmpty()) {
            // Defaults are used only when the DAO returns no rows. The DAO itself is not changed;
            // only the cache is rewritten to match what is returned.
            val existing = districtEducationOfficerDao.getAllDistrictEducationOfficersSync().ifEmpty {
                DefaultDistrictEducationOfficers.getOfficers(context)
            }
            com.example.data.PersonnelCache.saveDistrictOfficers(context, existing)
            Log.i(TAG, "Sync retained ${existing.size} local/default DEO records.")
            return Result.success(existing)
        }

        // Validation & Fallback logic
        val validDtoList = dtoList.filter { !it.name.isNullOrBlank() }
        // Records that arrived but all lack a name take the same keep-local path, so stored
        // officers are not replaced by nameless entries.
        if (validDtoList.isEmpty()) {
            val existing = districtEducationOfficerDao.getAllDistrictEducationOfficersSync().ifEmpty {
                DefaultDistrictEducationOfficers.getOfficers(context)
            }
            com.example.data.PersonnelCache.saveDistrictOfficers(context, existing)
            Log.w(TAG, "DEO validation failed: No records with valid names. Keeping existing local data.")
            return Result.success(existing)
        }

        // DIAGNOSTIC LOGGER: checks every mapped record for null or blank fields of the DTO schema
        Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: DEOs ===")
        Log.d("DiagnosticSyncLogger", "Total records mapped: ${validDtoList.size}")
        if (validDtoList.isEmpty()) {
            Log.d("DiagnosticSyncLogger", "No records to verify for DEOs.")
            Log.d("DiagnosticSyncLogger", "=========================================")
        } else {
            // Only the DTO's instance data fields are inspected: synthetic "$" fields, Companion
            // and static fields are dropped.
            val schemaFields = DeoMemberDto::class.java.declaredFields.filter { field ->
                !field.name.startsWith("$") && field.name != "Companion" && !Modifier.isStatic(field.modifiers)
            }
            Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${DeoMemberDto::class.java.simpleName}:")
            for (field in schemaFields) {
                Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
            }
            var allValid = true
            var emptyFieldCount = 0
            validDtoList.forEachIndexed { index, record ->
                for (field in schemaFields) {
                    try {
                        // Kotlin backing fields are private, so access must be enabled before
                        // reading them.
                        field.isAccessible = true
                        val value = field.get(record)
                        // Only null values and blank strings count, once per field per record. If
                        // three records each lack one field, emptyFieldCount is 3. This check only
                        // logs and filters nothing.
                        if (value == null || (value is String && value.isBlank())) {
                            Log.w("DiagnosticSyncLogger", "Record [$index] (${DeoMemberDto::class.java.simpleName}) has null or empty field: ${field.name}")
                            allValid = false
                            emptyFieldCount++
                        }
                    } catch (e: Exception) {
                        Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", e)
                    }
                }
            }
            if (allValid) {
                Log.d("DiagnosticSyncLogger", "SUCCESS: All ${validDtoList.size} records strictly conform to the expected DTO schema.")
            } else {
                Log.w("DiagnosticSyncLogger", "WARNING: Found $emptyFieldCount null or empty fields across mapped records in DEOs.")
            }
            Log.d("DiagnosticSyncLogger", "=========================================")
        }

        // Numbering restarts over the filtered list. If the first DTO was dropped for a blank
        // name, the second one becomes position 1 here.
        val entityList = validDtoList.mapIndexed { index, dto ->
            dto.toDistrictEducationOfficer(index + 1)
        }

        // Transactional replacement
        districtEducationOfficerDao.replaceAllDistrictEducationOfficers(entityList)
        // The cache is written after the DAO replacement, with the same list that is returned.
        com.example.data.PersonnelCache.saveDistrictOfficers(context, entityList)
        
        // Offline persistence: cache remote officer photos in permanent offline storage
        for (officer in entityList) {
            // Blank or non-URL paths are skipped. The "http" prefix also matches https.
            if (officer.photoUrl.isNotBlank() && officer.photoUrl.startsWith("http")) {
                com.example.util.PersistentImageCache.downloadAndCache(
                    context,
                    "district_officers",
                    officer.name,
                    officer.photoUrl
                )
            }
        }
        
        Log.i(TAG, "Persisted ${entityList.size} DEO records atomically to Room and updated UI bindings")
        Result.success(entityList)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as success
        // with local data.
        if (e is kotlin.coroutines.cancellation.CancellationException) throw e
        Log.w(TAG, "Error fetching and syncing DEO members, gracefully falling back to local records: ${e.message}")
        // This DAO read runs inside the catch block, so an exception from it propagates to the
        // caller.
        val existing = districtEducationOfficerDao.getAllDistrictEducationOfficersSync().ifEmpty {
            DefaultDistrictEducationOfficers.getOfficers(context)
        }
        com.example.data.PersonnelCache.saveDistrictOfficers(context, existing)
        Result.success(existing)
    }
}
