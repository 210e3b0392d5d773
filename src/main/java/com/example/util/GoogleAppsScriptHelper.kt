/*
 * Sends and receives data from a Google Apps Script web endpoint through one shared OkHttp client.
 * It reads category records, checks connectivity, uploads a record with a resized photo, checks a
 * username and password against the Admin_Users records, and posts admin row actions. Every call
 * runs a blocking OkHttp `execute` inside `withContext(Dispatchers.IO)` and reports errors as
 * `Result.failure`, `DiagnosticResult` or `AuthResult.Error` rather than throwing them. On the
 * read path, `fetchData` sends a GET and `parseJsonResults` turns the body into a
 * `List<JSONObject>`. When a context is given, successful bodies are saved to `SyncCacheDataStore`
 * and read back when the network fails and cache fallback is allowed.
 */
package com.example.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.example.data.datastore.SyncCacheDataStore
import com.example.data.remote.AuthResult
import com.example.data.remote.AuthUser
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Stateless apart from the shared client, so all methods can be called from any coroutine without
 * setup or a required call order.
 */
object GoogleAppsScriptHelper {
    private const val TAG = "GoogleAppsScriptHelper"
    /**
     * A getter, so the `gas.endpoint` system property is read on every access; setting the
     * property at runtime redirects all later calls, and the default applies while it is unset.
     */
    val GAS_ENDPOINT: String get() = System.getProperty("gas.endpoint") ?: "https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec"

    /**
     * One client shared by every method, so they share its connection pool (up to 25 idle
     * connections kept for 5 minutes). The 60-second call timeout caps a whole call, including
     * redirects and connection retries, beyond the separate connect, read and write limits.
     */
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

    /**
     * `httpCode` is -1 when no HTTP response arrived. `rawBody` holds at most the first 500
     * characters of the body, and `serverTimestamp` is null when the body gave none.
     */
    data class DiagnosticResult(
        val isSuccess: Boolean,
        val httpCode: Int,
        val message: String,
        val responseTimeMs: Long,
        val serverTimestamp: String? = null,
        val rawBody: String? = null
    )

    /**
     * Fetches a category from the Apps Script endpoint with retries.
     * Successful responses are saved to the DataStore cache, which is served when the network fails.
     */
    suspend fun fetchData(
        category: String,
        context: Context? = null,
        maxRetries: Int = 1,
        allowCacheFallback: Boolean = false,
    ): Result<List<JSONObject>> = withContext(Dispatchers.IO) {
        // The trimmed category is used for the URL, the cache key and the Admin_Users check; the
        // untrimmed `category` appears only in log messages and the final error.
        val normalizedCat = category.trim()
        // Without a context no cache is created, so nothing is saved and `allowCacheFallback` has
        // no effect.
        val syncCacheDataStore = context?.let { SyncCacheDataStore(it) }
        var lastException: Exception? = null

        // Runs `maxRetries + 1` attempts (two by default). Only a thrown exception leads to
        // another attempt; any HTTP response, successful or not, returns during the same
        // iteration. A negative `maxRetries` skips the loop entirely.
        for (attempt in 0..maxRetries) {
            try {
                // The same category value is sent as both the `screen` and `category` query
                // parameters.
                val url = "$GAS_ENDPOINT?screen=$normalizedCat&category=$normalizedCat&action=getData"
                val request = Request.Builder()
                    .url(url)
                    .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                    .get()
                    .build()

                val response = client.newCall(request).execute()
                // The body is read once into a string; a missing body becomes "", which
                // `parseJsonResults` turns into an empty successful list.
                val responseBody = response.body?.string() ?: ""

                if (response.isSuccessful) {
                    val parsedResult = parseJsonResults(responseBody)
                    // Only bodies that parsed successfully and are not blank are cached, so an
                    // error object such as {"status":"error"} is never stored. Records of the
                    // Admin_Users category are never written to the cache by this method.
                    if (parsedResult.isSuccess && syncCacheDataStore != null && responseBody.isNotBlank()) {
                        if (!normalizedCat.equals("Admin_Users", ignoreCase = true)) {
                            syncCacheDataStore.saveCategoryData(normalizedCat, responseBody)
                        }
                    }
                    // Returned even when parsing failed; a bad body does not trigger another
                    // attempt.
                    return@withContext parsedResult
                } else {
                    // On a non-2xx status, a second, simpler GET is sent with only the `screen`
                    // parameter and no User-Agent header, once per attempt.
                    val fallbackUrl = "$GAS_ENDPOINT?screen=$normalizedCat"
                    val fallbackRequest = Request.Builder().url(fallbackUrl).get().build()
                    val fallbackResponse = client.newCall(fallbackRequest).execute()
                    val fallbackBody = fallbackResponse.body?.string() ?: ""
                
                    if (fallbackResponse.isSuccessful) {
                        val parsedResult = parseJsonResults(fallbackBody)
                        // This path has no blank check, so an empty fallback body parses as an
                        // empty success and is still saved for non-admin categories.
                        if (parsedResult.isSuccess && syncCacheDataStore != null) {
                            if (!normalizedCat.equals("Admin_Users", ignoreCase = true)) {
                                syncCacheDataStore.saveCategoryData(normalizedCat, fallbackBody)
                            }
                        }
                        return@withContext parsedResult
                    } else {
                        // The cache is read here only when both requests returned non-2xx
                        // statuses. A non-empty cached list is returned as success; otherwise the
                        // failure carries the fallback status, e.g. "HTTP Error: 503".
                        if (allowCacheFallback && syncCacheDataStore != null) {
                            val cachedPairs = syncCacheDataStore.getCachedCategoryJsonObjects(normalizedCat)
                            if (cachedPairs != null && cachedPairs.isNotEmpty()) {
                                Log.i("GoogleAppsScriptHelper", "HTTP ${fallbackResponse.code}: Serving '$normalizedCat' from DataStore offline cache.")
                                return@withContext Result.success(cachedPairs)
                            }
                        }
                        return@withContext Result.failure(Exception("HTTP Error: ${fallbackResponse.code}"))
                    }
                }
            } catch (e: Exception) {
                lastException = e
                // Exceptions from either request, from reading a body or from the cache store all
                // land here; the last attempt logs and leaves the loop, and earlier attempts wait
                // one second before retrying.
                if (attempt >= maxRetries) {
                    Log.w("GoogleAppsScriptHelper", "Network sync skipped for category '$category' (${e.message})")
                    break
                }
                Log.w("GoogleAppsScriptHelper", "Network attempt ${attempt + 1} for '$category' timed out or failed (${e.message}), retrying...")
                // This call sits in the catch block, so a cancellation raised while waiting leaves
                // the method instead of being caught by this handler.
                kotlinx.coroutines.delay(1000)
            }
        }

        // Reached only after every attempt threw, or when the loop never ran.
        if (allowCacheFallback && syncCacheDataStore != null) {
            val cachedPairs = syncCacheDataStore.getCachedCategoryJsonObjects(normalizedCat)
            if (cachedPairs != null && cachedPairs.isNotEmpty()) {
                Log.i("GoogleAppsScriptHelper", "Offline mode: Loaded '${cachedPairs.size}' records for category '$normalizedCat' from DataStore cache.")
                return@withContext Result.success(cachedPairs)
            }
        }

        // `lastException` is null only when no attempt ran, which gives the generic network error.
        Result.failure(lastException ?: Exception("Network error fetching $category"))
    }

    suspend fun fetchDiagnostics(): DiagnosticResult = withContext(Dispatchers.IO) {
        // The timer starts before the request is built and stops when `execute` returns, before
        // the body is read, so body download time is not counted.
        val startTime = System.currentTimeMillis()
        try {
            val url = "$GAS_ENDPOINT?action=diagnostics"
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                .get()
                .build()
            
            val response = client.newCall(request).execute()
            val latency = System.currentTimeMillis() - startTime
            val bodyStr = response.body?.string() ?: ""
        
            if (response.isSuccessful) {
                var timestamp: String? = null
                var statusMsg = "Connected successfully to Google Apps Script endpoint (HTTP ${response.code})"
                try {
                    val json = JSONObject(bodyStr)
                    // Prefers `timestamp`, then `serverTime`; `optString` yields "" for a missing
                    // key, and `takeIf` turns that into null.
                    timestamp = json.optString("timestamp").takeIf { it.isNotEmpty() } 
                        ?: json.optString("serverTime").takeIf { it.isNotEmpty() }
                    // The server's message replaces the default text only when the key exists.
                    if (json.has("message")) {
                        statusMsg = json.getString("message")
                    }
                } catch (e: Exception) {
                    // Body is not JSON; keep the default message and no timestamp
                }
            
                // Success here means only an HTTP 2xx status; a `status` field in the body is not
                // checked.
                DiagnosticResult(
                    isSuccess = true,
                    httpCode = response.code,
                    message = statusMsg,
                    responseTimeMs = latency,
                    serverTimestamp = timestamp,
                    rawBody = bodyStr.take(500)
                )
            } else {
                DiagnosticResult(
                    isSuccess = false,
                    httpCode = response.code,
                    message = "HTTP ${response.code}: ${response.message}",
                    responseTimeMs = latency,
                    rawBody = bodyStr.take(500)
                )
            }
        } catch (e: Exception) {
            // Any exception, such as a timeout or unknown host, is reported with `httpCode` -1 and
            // the time spent until the failure.
            val latency = System.currentTimeMillis() - startTime
            Log.w("GoogleAppsScriptHelper", "Diagnostics check encountered network error: ${e.message}")
            DiagnosticResult(
                isSuccess = false,
                httpCode = -1,
                message = "Network error: ${e.message}",
                responseTimeMs = latency
            )
        }
    }

    // Multi-layer parser
    private fun parseJsonResults(responseBody: String): Result<List<JSONObject>> {
        // Accepts a top-level JSON array, or an object holding its array under `data`, `records`,
        // `items` or `results`, checked in that order.
        val trimmedBody = responseBody.trim()
        if (trimmedBody.isEmpty()) {
            return Result.success(emptyList())
        }

        try {
            if (trimmedBody.startsWith("[")) {
                val jsonArray = JSONArray(trimmedBody)
                val list = mutableListOf<JSONObject>()
                for (i in 0 until jsonArray.length()) {
                    // Elements that are not objects are skipped: [{"a":1}, 5, "x"] yields a list
                    // of one object.
                    jsonArray.optJSONObject(i)?.let { list.add(it) }
                }
                return Result.success(list)
            } else if (trimmedBody.startsWith("{")) {
                val jsonObject = JSONObject(trimmedBody)
                // The status is consulted only when no array key is found, so
                // {"status":"error","data":[]} still gives an empty successful list.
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
            // Malformed JSON in either branch becomes a failure carrying the parser's exception.
            return Result.failure(e)
        }

        // Bodies starting with neither "[" nor "{", such as an HTML page, fail and quote the first
        // 100 characters.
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
        // The whole upload is in one try block, so content resolver, decoding and network errors
        // are all logged and returned as a failure.
        try {
            // 1. Read and convert image to base64 if provided
            var base64Image = ""
            var mimeType = "image/jpeg"
            if (imageUri != null) {
                // The MIME type comes from the content resolver, with "image/jpeg" used when the
                // resolver reports none.
                val resolvedMimeType = context.contentResolver.getType(imageUri) ?: "image/jpeg"
                mimeType = resolvedMimeType
            
                val inputStream = context.contentResolver.openInputStream(imageUri)
                val bytes = inputStream?.use { it.readBytes() }
                // If the stream cannot be opened, is empty or does not decode to a bitmap,
                // `base64Image` stays empty and the record is uploaded without image fields.
                if (bytes != null && bytes.isNotEmpty()) {
                    // Scale down to at most 800 px on the longer side and re-encode as JPEG
                    val originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    if (originalBitmap != null) {
                        val outputStream = ByteArrayOutputStream()
                    
                        val maxDimension = 800
                        var scaledBitmap = originalBitmap
                        val width = originalBitmap.width
                        val height = originalBitmap.height
                    
                        if (width > maxDimension || height > maxDimension) {
                            // The longer side is scaled to 800. For 1600×1200 the ratio is 0.5,
                            // giving 800×600; for 600×2400 it is 800/2400, giving 200×800. Square
                            // images take the height branch with the same result.
                            val ratio = if (width > height) {
                                maxDimension.toFloat() / width
                            } else {
                                maxDimension.toFloat() / height
                            }
                            // The minimum of 1 covers extreme shapes: 4000×2 scales to 800×0.4,
                            // which would truncate to 0 and becomes 800×1.
                            val newWidth = (width * ratio).toInt().coerceAtLeast(1)
                            val newHeight = (height * ratio).toInt().coerceAtLeast(1)
                            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)
                        }
                    
                        // Images already within 800 pixels are still re-encoded as JPEG at quality
                        // 80.
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                        val scaledBytes = outputStream.toByteArray()
                        // NO_WRAP keeps line breaks out of the base64 text placed in the JSON
                        // string.
                        base64Image = Base64.encodeToString(scaledBytes, Base64.NO_WRAP)
                    }
                }
            }

            // 2. Build combined JSON POST payload
            val jsonPostData = JSONObject().apply {
                put("action", "upload")
                put("adminUser", adminUser)
                put("adminPass", adminPass)
                put("username", adminUser) // Alias for adminUser
                put("password", adminPass) // Alias for adminPass
                put("category", category)
                put("recordId", recordId)
                put("name", name)
                put("designation", designation)
                put("district", district)
                put("school", school)
                // The image and its MIME type are sent only when encoding produced data.
                if (base64Image.isNotEmpty()) {
                    put("base64Image", base64Image)
                    put("mimeType", mimeType)
                }
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonPostData.toString().toRequestBody(mediaType)
        
            val request = Request.Builder()
                .url(GAS_ENDPOINT)
                .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                .post(requestBody)
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: ""
        
            // For a non-2xx status, only the code is reported and the body is discarded.
            if (!response.isSuccessful) {
                return@withContext Result.failure(Exception("HTTP Error: ${response.code}"))
            }

            val responseJson = try {
                JSONObject(bodyStr)
            } catch (e: Exception) {
                Log.e("GoogleAppsScriptHelper", "Failed to parse GAS response as JSON. Body: $bodyStr")
                return@withContext Result.failure(Exception("Invalid JSON response from GAS. ${e.message}"))
            }
        
            // Returns the first non-empty value of `imageUrl`, `photoUrl` or `url`; if none is
            // present the result is still a success, holding "".
            if (responseJson.optString("status").equals("success", ignoreCase = true)) {
                val imageUrl = responseJson.optString("imageUrl")
                    .ifEmpty { responseJson.optString("photoUrl") }
                    .ifEmpty { responseJson.optString("url") }
                Result.success(imageUrl)
            } else {
                // The message text wins, then error, then a fixed default.
                val errorMsg = responseJson.optString(
                    "message",
                    responseJson.optString("error", "Unknown error uploading data")
                )
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Log.e("GoogleAppsScriptHelper", "Error uploading to GAS", e)
            Result.failure(e)
        }
    }


    suspend fun authenticateAgainstGas(usernameInput: String, passwordInput: String): AuthResult = withContext(Dispatchers.IO) {
        // The username is trimmed but the password is kept exactly as typed, so leading or
        // trailing spaces must match the stored value.
        val username = usernameInput.trim()
        val password = passwordInput

        if (username.isBlank() || password.isBlank()) {
            return@withContext AuthResult.Error("Please enter both Username and Password.")
        }

        try {
            // Requests the same records `fetchData` would, but directly, without the cache or
            // `parseJsonResults`, and it requires an explicit success status in the body.
            val userSchemaUrl = "$GAS_ENDPOINT?screen=Admin_Users&category=Admin_Users&action=getData"

            val request = Request.Builder()
                .url(userSchemaUrl)
                .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                .get()
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: ""

            if (!response.isSuccessful) {
                return@withContext AuthResult.Error("Authentication server error (HTTP ${response.code}).")
            }

            // A body that is not a JSON object, including a bare array, throws here and is
            // reported through the catch block as an unreachable backend.
            val rootJson = JSONObject(bodyStr)
            val status = rootJson.optString("status")
            if (!status.equals("success", ignoreCase = true)) {
                val errMsg = rootJson.optString("message", rootJson.optString("error", "Unable to access Admin_Users records"))
                return@withContext AuthResult.Error("Authentication failed: $errMsg")
            }

            // Get the items array
            val itemsArray = rootJson.optJSONArray("data") 
                ?: rootJson.optJSONArray("records") 
                ?: rootJson.optJSONArray("items")

            if (itemsArray == null || itemsArray.length() == 0) {
                return@withContext AuthResult.Error("No user accounts found in Admin_Users sheet.")
            }

            var foundUser: JSONObject? = null
            for (i in 0 until itemsArray.length()) {
                // Rows that are not objects are skipped. The first row whose username column
                // matches wins, so later duplicates are ignored.
                val obj = itemsArray.optJSONObject(i) ?: continue
                
                // The username may be stored under several column names
                val userColumn = obj.optString("Username").ifEmpty { obj.optString("username") }.ifEmpty { obj.optString("User") }.ifEmpty { obj.optString("User_Name") }.ifEmpty { obj.optString("Email") }.ifEmpty { obj.optString("email") }.trim()

                // Match ignoring case
                if (userColumn.equals(username, ignoreCase = true)) {
                    foundUser = obj
                    break
                }
            }

            // An unknown user and a wrong password give the same message.
            if (foundUser == null) {
                return@withContext AuthResult.Error("Invalid Username or Password.")
            }

            // Takes the first non-empty password column. A row with none yields "", which never
            // matches because blank passwords were rejected earlier.
            val storedPassword = foundUser.optString("Password").ifEmpty { foundUser.optString("password") }.ifEmpty { foundUser.optString("Pass") }.ifEmpty { foundUser.optString("pass") }.ifEmpty { foundUser.optString("User_Password") }
            
            // Exact password case-sensitive check
            if (storedPassword != password) {
                return@withContext AuthResult.Error("Invalid Username or Password.")
            }

            // Only "Active", "Enabled", "True" (any case) or "1" count as active; "0", "Inactive"
            // or an empty column deny access.
            val statusColumn = foundUser.optString("Status").ifEmpty { foundUser.optString("status") }.ifEmpty { foundUser.optString("State") }.ifEmpty { foundUser.optString("Active") }.ifEmpty { foundUser.optString("is_active") }.trim()

            // Check active/enabled
            val isActive = statusColumn.equals("Active", ignoreCase = true) ||
                           statusColumn.equals("Enabled", ignoreCase = true) ||
                           statusColumn == "1" ||
                           statusColumn.equals("True", ignoreCase = true)

            if (!isActive) {
                return@withContext AuthResult.Error("Account '$username' is inactive or disabled. Access denied.")
            }

            // The first non-empty role column is used, or "User" when all are empty.
            val roleColumn = foundUser.optString("Role").ifEmpty { foundUser.optString("role") }.ifEmpty { foundUser.optString("Designation") }.ifEmpty { foundUser.optString("User_Role") }.trim().ifEmpty { "User" }
            // Prefers the row's Username or username column. A row matched through User, User_Name
            // or Email falls back to the trimmed input.
            val cleanUsername = foundUser.optString("Username").ifEmpty { foundUser.optString("username") }.trim().ifEmpty { username }

            // The third value passed is the raw status text, e.g. "Enabled" or "1".
            AuthResult.Success(AuthUser(cleanUsername, roleColumn, statusColumn))

        } catch (e: Exception) {
            // Any exception, including a JSON parse error, becomes a connection error message
            // instead of being thrown.
            Log.e("GoogleAppsScriptHelper", "Authentication error against GAS backend", e)
            AuthResult.Error("Unable to reach Google Sheets authentication backend: ${e.localizedMessage ?: "Network connection failure"}. Please check your connection.")
        }
    }
    suspend fun executeAdminAction(
        context: android.content.Context,
        action: String,
        category: String,
        keyColumn: String,
        keyValue: String,
        rowData: JSONObject? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            // The admin name comes from the current session user, or "AuthorizedUser" when no user
            // is signed in.
            val authManager = com.example.data.remote.UserSessionManager.getInstance(context)
            val currentUser = authManager.currentUser.value
            val adminUsername = currentUser?.username ?: "AuthorizedUser"

            val payload = JSONObject().apply {
                put("action", action)
                put("adminUser", adminUsername)
                put("adminPass", "")
                put("username", adminUsername)
                put("password", "")
                put("category", category)
                put("keyColumn", keyColumn)
                put("keyValue", keyValue)
                // Request fields are put before the loop, so the `has` check keeps row keys such
                // as `action` or `keyValue` from replacing them; other keys, e.g. Name, are added
                // at the top level as well as nested under `data`.
                if (rowData != null) {
                    put("data", rowData)
                    // Row fields are also copied to the top level of the payload, except those
                    // that would overwrite a request field (a row's own "category", for example)
                    val keys = rowData.keys()
                    while (keys.hasNext()) {
                        val rowKey = keys.next()
                        if (!has(rowKey)) put(rowKey, rowData.get(rowKey))
                    }
                }
            }

            val mediaType = "application/json".toMediaType()
            val requestBody = payload.toString().toRequestBody(mediaType)

            val request = Request.Builder()
                .url(GAS_ENDPOINT)
                .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                .post(requestBody)
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: ""

            // For a non-2xx status, only the code is reported and the body is discarded.
            if (!response.isSuccessful) {
                return@withContext Result.failure(Exception("HTTP Error: ${response.code}"))
            }

            // Parse the response as JSON
            val rootJson = try {
                JSONObject(bodyStr)
            } catch (e: Exception) {
                Log.e("GoogleAppsScriptHelper", "Failed to parse GAS response as JSON. Body: $bodyStr")
                return@withContext Result.failure(Exception("Invalid JSON response from GAS. ${e.message}"))
            }

            val status = rootJson.optString("status")
            if (status.equals("success", ignoreCase = true)) {
                // Returns the server's message text, or "Success" when the body has none.
                Result.success(rootJson.optString("message", "Success"))
            } else {
                val errMsg = rootJson.optString("message", rootJson.optString("error", "Unknown error executing $action on $category"))
                Result.failure(Exception(errMsg))
            }
        } catch (e: Exception) {
            // Network and JSON exceptions are logged with the action and category, then returned
            // as a failure.
            Log.e("GoogleAppsScriptHelper", "Error executing admin action: $action on $category", e)
            Result.failure(e)
        }
    }
}
