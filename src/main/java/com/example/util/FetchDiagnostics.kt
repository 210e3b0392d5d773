package com.example.util

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

internal suspend fun fetchDiagnostics(): GoogleAppsScriptHelper.DiagnosticResult = withContext(Dispatchers.IO) {
    val startTime = System.currentTimeMillis()
    try {
        val url = "https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec?action=diagnostics"
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
            .get()
            .build()
            
        val response = GoogleAppsScriptHelper.client.newCall(request).execute()
        // OkHttp's execute() returns once headers arrive, so this latency leaves out the time
        // spent reading the body below.
        val latency = System.currentTimeMillis() - startTime
        val bodyStr = response.body?.string() ?: ""
        
        if (response.isSuccessful) {
            var timestamp: String? = null
            var statusMsg = "Connected successfully to Google Apps Script endpoint (HTTP ${response.code})"
            try {
                val json = JSONObject(bodyStr)
                // optString gives "" for a missing key, so takeIf turns that into null and falls
                // through to serverTime; the timestamp is null if neither key has text.
                timestamp = json.optString("timestamp").takeIf { it.isNotEmpty() } 
                    ?: json.optString("serverTime").takeIf { it.isNotEmpty() }
                if (json.has("message")) {
                    statusMsg = json.getString("message")
                }
            } catch (e: Exception) {
                // Body is not JSON; keep the default message and no timestamp
            }
            
            GoogleAppsScriptHelper.DiagnosticResult(
                isSuccess = true,
                httpCode = response.code,
                message = statusMsg,
                responseTimeMs = latency,
                serverTimestamp = timestamp,
                rawBody = bodyStr.take(500)
            )
        } else {
            GoogleAppsScriptHelper.DiagnosticResult(
                isSuccess = false,
                httpCode = response.code,
                message = "HTTP ${response.code}: ${response.message}",
                responseTimeMs = latency,
                rawBody = bodyStr.take(500)
            )
        }
    } catch (e: Exception) {
        // On failure the latency covers the time until the exception, such as a timeout.
        val latency = System.currentTimeMillis() - startTime
        Log.w("GoogleAppsScriptHelper", "Diagnostics check encountered network error: ${e.message}")
        // -1 marks that no HTTP response was received, unlike the real status codes above.
        GoogleAppsScriptHelper.DiagnosticResult(
            isSuccess = false,
            httpCode = -1,
            message = "Network error: ${e.message}",
            responseTimeMs = latency
        )
    }
}
