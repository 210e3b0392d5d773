/*
 * Requests the "Level_Wise_Subject_Order" rows as JSON objects through GoogleAppsScriptHelper and
 * returns its Result unchanged.
 */
package com.example.data.remote

import com.example.util.GoogleAppsScriptHelper
import org.json.JSONObject

class SyncLevelWiseSubjectOrderFetch {
    suspend operator fun invoke(): Result<List<JSONObject>> {
        return GoogleAppsScriptHelper.fetchData("Level_Wise_Subject_Order")
    }
}
