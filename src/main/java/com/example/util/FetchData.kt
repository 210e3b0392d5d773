package com.example.util

import android.content.Context
import android.util.Log
import com.example.data.datastore.SyncCacheDataStore
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetches a category from the Apps Script endpoint with retries.
 * Successful responses are saved to the DataStore cache, which is served when the network fails.
 */
private suspend fun fetchData(
    category: String,
    context: Context?,
    maxRetries: Int,
    allowCacheFallback: Boolean,
): Result<List<JSONObject>> {
    val normalizedCat = category.trim()
    val syncCacheDataStore = context?.let { SyncCacheDataStore(it) }
    var lastException: Exception? = null

    // Runs maxRetries + 1 attempts, and only a thrown exception leads to another one. An HTTP
    // error status returns from the first attempt, and a negative maxRetries sends no request at
    // all.
    for (attempt in 0..maxRetries) {
        try {
            val url = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?screen=$normalizedCat&category=$normalizedCat&action=getData"
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                .get()
                .build()

            val response = GoogleAppsScriptHelper.client.newCall(request).execute()
            val responseBody = response.body?.string() ?: ""

            if (response.isSuccessful) {
                val parsedResult = GoogleAppsScriptHelper.parseJsonResults(responseBody)
                // Only a parsed, non-blank body is cached. A body that fails to parse is still
                // returned, but is not saved.
                if (parsedResult.isSuccess && syncCacheDataStore != null && responseBody.isNotBlank()) {
                    // Admin_Users is never written to the cache, whatever its letter case.
                    if (!normalizedCat.equals("Admin_Users", ignoreCase = true)) {
                        syncCacheDataStore.saveCategoryData(normalizedCat, responseBody)
                    }
                }
                return parsedResult
            } else {
                // Tries again with only the screen parameter and no User-Agent header. Unlike the
                // first request, a blank body here is not excluded from caching.
                val fallbackUrl = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?screen=$normalizedCat"
                val fallbackRequest = Request.Builder().url(fallbackUrl).get().build()
                val fallbackResponse = GoogleAppsScriptHelper.client.newCall(fallbackRequest).execute()
                val fallbackBody = fallbackResponse.body?.string() ?: ""
                
                if (fallbackResponse.isSuccessful) {
                    val parsedResult = GoogleAppsScriptHelper.parseJsonResults(fallbackBody)
                    if (parsedResult.isSuccess && syncCacheDataStore != null) {
                        if (!normalizedCat.equals("Admin_Users", ignoreCase = true)) {
                            syncCacheDataStore.saveCategoryData(normalizedCat, fallbackBody)
                        }
                    }
                    return parsedResult
                } else {
                    if (allowCacheFallback && syncCacheDataStore != null) {
                        val cachedPairs = syncCacheDataStore.getCachedCategoryJsonObjects(normalizedCat)
                        // A null or empty cache counts as a miss, so the HTTP error is returned.
                        if (cachedPairs != null && cachedPairs.isNotEmpty()) {
                            Log.i("GoogleAppsScriptHelper", "HTTP ${fallbackResponse.code}: Serving '$normalizedCat' from DataStore offline cache.")
                            return Result.success(cachedPairs)
                        }
                    }
                    return Result.failure(Exception("HTTP Error: ${fallbackResponse.code}"))
                }
            }
        } catch (e: Exception) {
            lastException = e
            // The last attempt gets no delay; the loop ends and the cache is tried.
            if (attempt >= maxRetries) {
                Log.w("GoogleAppsScriptHelper", "Network sync skipped for category '$category' (${e.message})")
                break
            }
            Log.w("GoogleAppsScriptHelper", "Network attempt ${attempt + 1} for '$category' timed out or failed (${e.message}), retrying...")
            kotlinx.coroutines.delay(1000)
        }
    }

    if (allowCacheFallback && syncCacheDataStore != null) {
        val cachedPairs = syncCacheDataStore.getCachedCategoryJsonObjects(normalizedCat)
        if (cachedPairs != null && cachedPairs.isNotEmpty()) {
            Log.i("GoogleAppsScriptHelper", "Offline mode: Loaded '${cachedPairs.size}' records for category '$normalizedCat' from DataStore cache.")
            return Result.success(cachedPairs)
        }
    }

    // lastException is null only when no attempt ran.
    return Result.failure(lastException ?: Exception("Network error fetching $category"))
}
