/*
 * Requests the Review_Committee rows through the shared fetch helper and returns its Result
 * unchanged.
 */
package com.example.data.remote

import com.example.util.GoogleAppsScriptHelper
import org.json.JSONObject

internal suspend fun SyncRepository.fetchReviewCommitteeData(): Result<List<JSONObject>> {
    return GoogleAppsScriptHelper.fetchData("Review_Committee")
}
