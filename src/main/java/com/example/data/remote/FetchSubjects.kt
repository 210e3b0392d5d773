/*
 * Fetches the raw Subjects dataset as a Result of JSON objects.
 */
package com.example.data.remote

import com.example.util.GoogleAppsScriptHelper
import org.json.JSONObject

suspend fun fetchSubjects(): Result<List<JSONObject>> {
    return GoogleAppsScriptHelper.fetchData("Subjects")
}
