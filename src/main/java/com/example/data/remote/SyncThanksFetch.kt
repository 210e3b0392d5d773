package com.example.data.remote

import com.example.util.GoogleAppsScriptHelper
import org.json.JSONObject

/**
 * Retrieves the raw JSON rows list for the Thanks sheet from the remote endpoint.
 */
internal suspend fun SyncRepository.fetchThanks(): Result<List<JSONObject>> {
    // The sheet name is passed as is; the result is returned without checks.
    return GoogleAppsScriptHelper.fetchData("Thanks")
}
