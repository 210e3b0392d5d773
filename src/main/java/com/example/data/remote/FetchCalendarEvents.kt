/*
 * Downloads raw CalendarEvents JSON rows through GoogleAppsScriptHelper and returns its Result
 * unchanged.
 */
package com.example.data.remote

import com.example.util.GoogleAppsScriptHelper
import org.json.JSONObject

internal suspend fun SyncRepository.fetchCalendarEvents(): Result<List<JSONObject>> {
    return GoogleAppsScriptHelper.fetchData("CalendarEvents", context, 2, false)
}
