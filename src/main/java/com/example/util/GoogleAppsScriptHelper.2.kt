package com.example.util

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.example.data.remote.AuthResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

object GoogleAppsScriptHelper {
    private const val TAG = "GoogleAppsScriptHelper"
    const val GAS_ENDPOINT = "https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec"

    val client = OkHttpClient.Builder()
        .connectionPool(okhttp3.ConnectionPool(25, 5, java.util.concurrent.TimeUnit.MINUTES))
        .dispatcher(okhttp3.Dispatcher().apply {
            maxRequests = 40
            maxRequestsPerHost = 25
        })
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .writeTimeout(45, TimeUnit.SECONDS)
        .callTimeout(60, TimeUnit.SECONDS)
        .followRedirects(true)
        .followSslRedirects(true)
        .retryOnConnectionFailure(true)
        .build()

    data class DiagnosticResult(
        val isReachable: Boolean,
        val statusCode: Int,
        val responseMessage: String,
        val latencyMs: Long,
        val serverTimestamp: String? = null,
        val rawResponse: String? = null
    )

    suspend fun fetchData(category: String, context: Context? = null, maxRetries: Int = 1, allowCacheFallback: Boolean = false): Result<List<JSONObject>> = withContext(Dispatchers.IO) {
        val url = Uri.parse(GAS_ENDPOINT).buildUpon()
            .appendQueryParameter("category", category)
            .build()
            .toString()
        var lastError: Exception? = null
        // First attempt plus up to maxRetries further attempts
        for (attempt in 0..maxRetries) {
            try {
                val request = Request.Builder().url(url).get().build()
                client.newCall(request).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (response.isSuccessful) {
                        return@withContext parseJsonResults(body)
                    }
                    lastError = IOException("HTTP ${response.code}")
                }
            } catch (e: Exception) {
                lastError = e
            }
        }
        return@withContext Result.failure(lastError ?: IOException("Request failed"))
    }

    suspend fun fetchDiagnostics(): DiagnosticResult = withContext(Dispatchers.IO) {
        val start = System.currentTimeMillis()
        try {
            val request = Request.Builder().url(GAS_ENDPOINT).get().build()
            client.newCall(request).execute().use { response ->
                val body = response.body?.string()
                val latency = System.currentTimeMillis() - start
                // The server may report its own time in a JSON "timestamp" field
                val timestamp = body?.let {
                    runCatching { JSONObject(it).optString("timestamp").ifEmpty { null } }.getOrNull()
                }
                return@withContext DiagnosticResult(response.isSuccessful, response.code, response.message, latency, timestamp, body)
            }
        } catch (e: Exception) {
            return@withContext DiagnosticResult(false, -1, e.message ?: e.toString(), System.currentTimeMillis() - start)
        }
    }

    // Multi-layer parser
    private fun parseJsonResults(responseBody: String): Result<List<JSONObject>> {
        val trimmedBody = responseBody.trim()
        if (trimmedBody.isEmpty()) {
            return Result.success(emptyList())
        }

        try {
            if (trimmedBody.startsWith("[")) {
                val jsonArray = JSONArray(trimmedBody)
                val list = mutableListOf<JSONObject>()
                for (i in 0 until jsonArray.length()) {
                    jsonArray.optJSONObject(i)?.let { list.add(it) }
                }
                return Result.success(list)
            } else if (trimmedBody.startsWith("{")) {
                val jsonObject = JSONObject(trimmedBody)
                val status = jsonObject.optString("status")
                
                // Try common array keys
                var dataArray = jsonObject.optJSONArray("data")
                if (dataArray == null) dataArray = jsonObject.optJSONArray("records")
                if (dataArray == null) dataArray = jsonObject.optJSONArray("items")
                if (dataArray == null) dataArray = jsonObject.optJSONArray("results")

                if (dataArray != null) {
                    val list = mutableListOf<JSONObject>()
                    for (i in 0 until dataArray.length()) {
                        dataArray.optJSONObject(i)?.let { list.add(it) }
                    }
                    return Result.success(list)
                }

                // If status is "success" but no array is present
                if (status.equals("success", ignoreCase = true)) {
                    return Result.success(emptyList())
                }

                // Otherwise report the server's message or error as a failure
                val errorMsg = jsonObject.optString("message", jsonObject.optString("error", "No data returned"))
                return Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }

        return Result.failure(Exception("Unexpected response format: ${trimmedBody.take(100)}"))
    }

    suspend fun uploadDataAndImage(
        context: Context,
        adminUser: String,
        adminPass: String,
        category: String,
        recordId: String,
        name: String,
        designation: String,
        district: String,
        school: String,
        imageUri: Uri?
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val payload = JSONObject().apply {
                put("action", "upload")
                put("username", adminUser)
                put("password", adminPass)
                put("category", category)
                put("id", recordId)
                put("name", name)
                put("designation", designation)
                put("district", district)
                put("school", school)
            }
            // Attach the image as Base64 when one was picked
            if (imageUri != null) {
                val bytes = context.contentResolver.openInputStream(imageUri)?.use { it.readBytes() }
                if (bytes != null) {
                    payload.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP))
                    payload.put("mimeType", context.contentResolver.getType(imageUri) ?: "image/jpeg")
                }
            }
            val request = Request.Builder()
                .url(GAS_ENDPOINT)
                .post(payload.toString().toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                return@withContext if (response.isSuccessful) {
                    Result.success(body)
                } else {
                    Result.failure(IOException("HTTP ${response.code}: ${body.take(100)}"))
                }
            }
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }

    suspend fun authenticateAgainstGas(usernameInput: String, passwordInput: String): AuthResult = withContext(Dispatchers.IO) {
        try {
            val payload = JSONObject().apply {
                put("action", "login")
                put("username", usernameInput)
                put("password", passwordInput)
            }
            val request = Request.Builder()
                .url(GAS_ENDPOINT)
                .post(payload.toString().toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    return@withContext AuthResult(false, "HTTP ${response.code}")
                }
                val json = JSONObject(body)
                val success = json.optString("status").equals("success", ignoreCase = true)
                return@withContext AuthResult(success, json.optString("message"))
            }
        } catch (e: Exception) {
            return@withContext AuthResult(false, e.message ?: "Authentication failed")
        }
    }

    suspend fun executeAdminAction(
        context: Context,
        action: String,
        category: String,
        keyColumn: String,
        keyValue: String,
        rowData: JSONObject? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val payload = JSONObject().apply {
                put("action", action)
                put("category", category)
                put("keyColumn", keyColumn)
                put("keyValue", keyValue)
                if (rowData != null) put("rowData", rowData)
            }
            val request = Request.Builder()
                .url(GAS_ENDPOINT)
                .post(payload.toString().toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                return@withContext if (response.isSuccessful) {
                    Result.success(body)
                } else {
                    Result.failure(IOException("HTTP ${response.code}: ${body.take(100)}"))
                }
            }
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }
}
