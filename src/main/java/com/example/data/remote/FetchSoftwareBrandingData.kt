package com.example.data.remote

import com.example.util.GoogleAppsScriptHelper
import kotlin.Result
import org.json.JSONObject

/**
 * category receives the dataset name "Software_Branding" here, not a full URL.
 */
suspend fun SyncRepository.fetchSoftwareBrandingData(): Result<List<JSONObject>> =
        GoogleAppsScriptHelper.fetchData(
            category = "Software_Branding",
            context = context
        )
