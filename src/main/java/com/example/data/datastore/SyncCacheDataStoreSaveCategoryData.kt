/*
 * Builds an edit block that stores one category's JSON, timestamp and hash, and also sets the
 * global last-sync timestamp and the offline-cached flag to true.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Returns a lambda instead of editing directly, so nothing is written until it is run against a
 * MutablePreferences.
 */
fun saveCategoryData( category: String, jsonString: String, timestamp: Long, hash: String): suspend (MutablePreferences).() -> Unit = {
        this[SyncCacheDataStore.categoryKey(category)] = jsonString
        this[SyncCacheDataStore.categoryTimestampKey(category)] = timestamp
        this[SyncCacheDataStore.KEY_LAST_SYNC_TIMESTAMP] = timestamp
        this[SyncCacheDataStore.KEY_IS_OFFLINE_CACHED] = true
        
        // Calendar and academic plan data are also mirrored into their dedicated keys
        if (category.equals("CalendarEvents", ignoreCase = true) || category.equals("Calendar_Events", ignoreCase = true)) {
            // Matching ignores case, so "calendarevents" and "CALENDAR_EVENTS" are also copied
            // into the calendar key.
            this[SyncCacheDataStore.KEY_CALENDAR_EVENTS_JSON] = jsonString
        }
        if (category.equals("Annual_Academic_Plan", ignoreCase = true) || category.equals("AnnualAcademicPlan", ignoreCase = true)) {
            this[SyncCacheDataStore.KEY_ACADEMIC_PLAN_JSON] = jsonString
        }
        
        // Save the hash of the stored category data
        this[SyncCacheDataStore.categoryHashKey(category)] = hash
    }
