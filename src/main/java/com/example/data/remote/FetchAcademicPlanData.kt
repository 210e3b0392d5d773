/*
 * Requests the Annual_Academic_Plan category through GoogleAppsScriptHelper.fetchData, using the
 * repository's context, and returns the JSON rows.
 */
package com.example.data.remote

import com.example.util.GoogleAppsScriptHelper

import org.json.JSONObject

suspend fun fetchAcademicPlanData(repository: SyncRepository): Result<List<JSONObject>> {
    return GoogleAppsScriptHelper.fetchData("Annual_Academic_Plan", repository.context, 2, false)
}
