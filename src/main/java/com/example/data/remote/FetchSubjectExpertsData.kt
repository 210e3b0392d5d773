/*
 * Fetches the Subject_Experts dataset as a list of JSON rows through the Apps Script helper.
 */
package com.example.data.remote

import com.example.util.GoogleAppsScriptHelper
import kotlin.Result
import org.json.JSONObject

suspend fun SyncRepository.fetchSubjectExpertsData(): Result<List<JSONObject>> =
        GoogleAppsScriptHelper.fetchData(
            category = "Subject_Experts"
        )
