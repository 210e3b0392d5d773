/*
 * Caches synced data as one JSON string per category in a Preferences DataStore, along with a
 * per-category timestamp and content hash. A process-wide in-memory copy is kept in the companion
 * maps. Writes go to memory first and then to DataStore. Reads try DataStore first, using the
 * category key and then a legacy key for two fixed categories, and fall back to memory. Typed
 * wrappers turn CalendarEvent and AcademicData lists into and out of that JSON with Gson. Nearly
 * every DataStore failure is swallowed, so callers see defaults, null or empty lists rather than
 * exceptions.
 */
package com.example.data.datastore

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.example.data.AcademicData
import com.example.data.CalendarEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

// One DataStore per process for this file name; the theme settings use a file of their own.
val Context.dataStore by preferencesDataStore(name = "sync_cache")

class SyncCacheDataStore(private val context: Context) {

    private val gson = Gson()

    // An IOException while reading is treated as an empty file, so the flow emits 0L. Other
    // exceptions are rethrown to the collector. A value of 0L means no sync has been recorded.
    val lastSyncTimestampFlow: Flow<Long> = context.dataStore.data
        .catch { exception ->
            if (exception is IOException) emit(emptyPreferences()) else throw exception
        }
        .map { preferences ->
            preferences[KEY_LAST_SYNC_TIMESTAMP] ?: 0L
        }

    val isOfflineCachedFlow: Flow<Boolean> = context.dataStore.data
        .catch { exception ->
            if (exception is IOException) emit(emptyPreferences()) else throw exception
        }
        .map { preferences ->
            preferences[KEY_IS_OFFLINE_CACHED] ?: false
        }

    // The timestamp and the offline flag are written in one edit transaction, so both land or
    // neither does. A failure is swallowed, so the caller cannot tell that nothing was saved.
    suspend fun saveLastSyncTimestamp(timestamp: Long = System.currentTimeMillis()) {
        try {
            context.dataStore.edit { preferences ->
                preferences[KEY_LAST_SYNC_TIMESTAMP] = timestamp
                preferences[KEY_IS_OFFLINE_CACHED] = true
            }
        } catch (e: Exception) {
            // Suppress exceptions during local preference save
        }
    }

    // Updates both the category stamp and the global stamp. Unlike saveCategoryData, it leaves
    // KEY_IS_OFFLINE_CACHED untouched.
    suspend fun saveCategoryLastSyncTimestamp(category: String, timestamp: Long = System.currentTimeMillis()) {
        try {
            context.dataStore.edit { preferences ->
                preferences[categoryTimestampKey(category)] = timestamp
                preferences[KEY_LAST_SYNC_TIMESTAMP] = timestamp
            }
        } catch (e: Exception) {
            // Suppress exceptions during local preference save
        }
    }

    suspend fun saveCategoryData(category: String, jsonString: String, timestamp: Long = System.currentTimeMillis()) {
        // Blank input is ignored, so an empty response never overwrites data cached earlier.
        if (jsonString.isBlank()) return
        val catKey = sanitizeCategoryKey(category)
        // The hash is the hex form of String.hashCode, read as unsigned. For example, a hash code
        // of -1 becomes "ffffffff".
        val computedHash = Integer.toHexString(jsonString.hashCode())

        // Always populate the in-memory cache
        inMemoryFallback[catKey] = jsonString
        // Memory is updated before DataStore, so the data stays readable in this process even if
        // the edit below throws.
        inMemoryTimestamps[catKey] = timestamp
        inMemoryHashes[catKey] = computedHash

        // Attempt persistent storage save
        try {
            // All five keys change in a single transaction, so the data, its timestamp, its hash
            // and the flags stay consistent with each other.
            context.dataStore.edit { preferences ->
                preferences[categoryKey(category)] = jsonString
                preferences[categoryTimestampKey(category)] = timestamp
                preferences[KEY_LAST_SYNC_TIMESTAMP] = timestamp
                preferences[KEY_IS_OFFLINE_CACHED] = true

                preferences[categoryHashKey(category)] = computedHash
            }
        } catch (e: Exception) {
            // Persistent save failures are ignored; the in-memory copy remains
        }
    }

    // Returns the persisted hash when it is non-blank, otherwise the in-memory one. If neither
    // exists, it returns an empty string.
    suspend fun getCategoryHash(category: String): String {
        try {
            val hash = context.dataStore.data
                .catch { emit(emptyPreferences()) }
                .firstOrNull()?.get(categoryHashKey(category))
            if (!hash.isNullOrBlank()) return hash
        } catch (e: Exception) {
            // Fallback
        }
        return inMemoryHashes[sanitizeCategoryKey(category)] ?: ""
    }

    suspend fun getCachedCategoryData(category: String): String? {
        val catKey = sanitizeCategoryKey(category)
        
        // Try reading from DataStore
        try {
            val prefs = context.dataStore.data
                .catch { emit(emptyPreferences()) }
                .firstOrNull()
            // Lookup order is the sanitized category key first, then the legacy key for
            // "CalendarEvents" or "Annual_Academic_Plan" in any letter case.
            val key = categoryKey(category)
            var data = prefs?.get(key)
            if (data == null) {
                // Fallback to legacy keys
                if (category.equals("CalendarEvents", ignoreCase = true)) {
                    data = prefs?.get(KEY_CALENDAR_EVENTS_JSON)
                } else if (category.equals("Annual_Academic_Plan", ignoreCase = true)) {
                    data = prefs?.get(KEY_ACADEMIC_PLAN_JSON)
                }
            }
            // A blank persisted value is treated as missing and falls through to the in-memory
            // copy.
            if (!data.isNullOrBlank()) return data
        } catch (e: Exception) {
            // Ignore failure reading DataStore
        }

        // Fallback to the in-memory cache
        return inMemoryFallback[catKey]
    }

    /**
     * Parses cached JSON into JSONObject items.
     * Supports raw JSON Arrays `[...]` and JSON Arrays wrapped inside `data`, `records`, `items` or `results` keys.
     */
    suspend fun getCachedCategoryJsonObjects(category: String): List<JSONObject>? {
        val jsonString = getCachedCategoryData(category) ?: return null
        if (jsonString.isBlank()) return null
        val trimmed = jsonString.trim()
        val results = mutableListOf<JSONObject>()

        return try {
            // Top-level arrays are read directly. Elements that are not objects are skipped rather
            // than failing the whole parse.
            if (trimmed.startsWith("[")) {
                val array = JSONArray(trimmed)
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { results.add(it) }
                }
                results
            } else if (trimmed.startsWith("{")) {
                val wrapper = JSONObject(trimmed)
                // The first array found wins, in the order data, records, items, results. For
                // example, a wrapper with both "items" and "results" yields only the items.
                val dataArr = wrapper.optJSONArray("data")
                    ?: wrapper.optJSONArray("records")
                    ?: wrapper.optJSONArray("items")
                    ?: wrapper.optJSONArray("results")
                if (dataArr != null) {
                    for (i in 0 until dataArr.length()) {
                        dataArr.optJSONObject(i)?.let { results.add(it) }
                    }
                    results
                } else {
                    // An object with none of those array keys, or text starting with anything
                    // other than "[" or "{", returns null. An empty array returns an empty list.
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            // Unparseable content yields null
            null
        }
    }

    // Emits again on every DataStore change. Unlike getCachedCategoryData, it never consults the
    // in-memory copy, and it passes blank strings through unchanged.
    fun getCachedCategoryDataFlow(category: String): Flow<String?> {
        return context.dataStore.data
            .catch { exception ->
                if (exception is IOException) emit(emptyPreferences()) else throw exception
            }
            .map { preferences ->
                val key = categoryKey(category)
                preferences[key] ?: run {
                    if (category.equals("CalendarEvents", ignoreCase = true)) {
                        preferences[KEY_CALENDAR_EVENTS_JSON]
                    } else if (category.equals("Annual_Academic_Plan", ignoreCase = true)) {
                        preferences[KEY_ACADEMIC_PLAN_JSON]
                    } else {
                        null
                    }
                }
            }
    }

    suspend fun getCategoryLastSyncTimestamp(category: String): Long {
        return try {
            val prefs = context.dataStore.data
                .catch { emit(emptyPreferences()) }
                .firstOrNull() ?: return 0L
            val timestamp = prefs[categoryTimestampKey(category)]
            // The per-category stamp wins. Otherwise the global stamp is used, and 0L is returned
            // when neither exists or reading throws.
            if (timestamp != null) return timestamp
            // Fallback to global timestamp if no category-specific timestamp exists
            prefs[KEY_LAST_SYNC_TIMESTAMP] ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    // --- Convenience wrapper methods ---

    suspend fun saveCalendarEventsCache(events: List<CalendarEvent>) {
        // An empty list is not saved, so the previous cache survives an empty fetch.
        if (events.isEmpty()) return
        val jsonStr = gson.toJson(events)
        saveCategoryData("CalendarEvents", jsonStr)
    }

    suspend fun getCalendarEventsCache(): List<CalendarEvent> {
        val rawJson = getCachedCategoryData("CalendarEvents") ?: return emptyList()
        return try {
            val type = object : TypeToken<List<CalendarEvent>>() {}.type
            // Malformed JSON, or JSON literal null, gives an empty list instead of an exception.
            gson.fromJson<List<CalendarEvent>>(rawJson, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun saveAcademicPlanCache(plans: List<AcademicData>) {
        // An empty list is skipped for the same reason as the calendar cache.
        if (plans.isEmpty()) return
        val jsonStr = gson.toJson(plans)
        saveCategoryData("Annual_Academic_Plan", jsonStr)
    }

    suspend fun getAcademicPlanCache(): List<AcademicData> {
        val rawJson = getCachedCategoryData("Annual_Academic_Plan")
        println("getAcademicPlanCache rawJson: $rawJson")
        if (rawJson.isNullOrBlank()) return emptyList()
        return try {
            val type = object : TypeToken<List<AcademicData>>() {}.type
            // Gson is tried first. If it throws, the entries are rebuilt from org.json below.
            gson.fromJson<List<AcademicData>>(rawJson, type) ?: emptyList()
        } catch (e: Exception) {
            // Gson failed; read the entries field by field
            try {
                val jsonArray = JSONArray(rawJson)
                val list = mutableListOf<AcademicData>()
                for (i in 0 until jsonArray.length()) {
                    // getJSONObject throws on any non-object element. That sends the whole
                    // fallback to the outer catch, which returns an empty list rather than a
                    // partial one.
                    val obj = jsonArray.getJSONObject(i)
                    list.add(
                        AcademicData(
                            obj.optInt("id", 0),
                            obj.optString("className", ""),
                            obj.optString("subjectName", ""),
                            obj.optString("month", ""),
                            obj.optString("unit", ""),
                            obj.optString("slos", ""),
                            obj.optString("activities", ""),
                            obj.optBoolean("isFavorite", false),
                            if (obj.has("slosImageUri") && !obj.isNull("slosImageUri")) obj.optString("slosImageUri") else null,
                            if (obj.has("unitImageUri") && !obj.isNull("unitImageUri")) obj.optString("unitImageUri") else null,
                            if (obj.has("activitiesImageUri") && !obj.isNull("activitiesImageUri")) obj.optString("activitiesImageUri") else null
                        )
                    )
                }
                list
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    suspend fun clearCache() {
        // Memory is cleared first, so stale data cannot come back through the read fallbacks even
        // if the DataStore edit fails.
        inMemoryFallback.clear()
        inMemoryTimestamps.clear()
        inMemoryHashes.clear()
        try {
            context.dataStore.edit { preferences ->
                preferences.clear()
                preferences[KEY_IS_OFFLINE_CACHED] = false
            }
        } catch (e: Exception) {
            // Ignore failure clearing local preference file
        }
    }

    companion object {
        // In-memory fallback used when DataStore reads or writes fail
        private val inMemoryFallback = ConcurrentHashMap<String, String>()
        /**
         * Like inMemoryFallback, these live in the companion object, so every SyncCacheDataStore
         * instance in the process shares them. All three are keyed by the sanitized category.
         */
        private val inMemoryTimestamps = ConcurrentHashMap<String, Long>()
        private val inMemoryHashes = ConcurrentHashMap<String, String>()

        val KEY_LAST_SYNC_TIMESTAMP = longPreferencesKey("last_sync_timestamp")
        val KEY_IS_OFFLINE_CACHED = booleanPreferencesKey("is_offline_cached")

        val KEY_CALENDAR_EVENTS_JSON = stringPreferencesKey("calendar_events_json")
        val KEY_ACADEMIC_PLAN_JSON = stringPreferencesKey("academic_plan_json")

        private fun sanitizeCategoryKey(category: String): String {
            // Trims, lowercases and replaces every character outside a-z, 0-9 and underscore. For
            // example, " Annual Academic-Plan" becomes "annual_academic_plan", the same as
            // "Annual_Academic_Plan", so differently spelled categories can share one entry.
            return category.trim().lowercase().replace(Regex("[^a-z0-9_]"), "_")
        }

        fun categoryKey(category: String): Preferences.Key<String> {
            // For example, "CalendarEvents" maps to the key "sheet_cache_calendarevents", which
            // differs from the legacy "calendar_events_json".
            return stringPreferencesKey("sheet_cache_${sanitizeCategoryKey(category)}")
        }

        fun categoryTimestampKey(category: String): Preferences.Key<Long> {
            // Stored as a Long, so these keys must not be reused with another type under the same
            // name.
            return longPreferencesKey("sheet_timestamp_${sanitizeCategoryKey(category)}")
        }

        fun categoryHashKey(category: String): Preferences.Key<String> {
            // Holds the hex string that saveCategoryData computes from the cached JSON.
            return stringPreferencesKey("sheet_hash_${sanitizeCategoryKey(category)}")
        }
    }
}
