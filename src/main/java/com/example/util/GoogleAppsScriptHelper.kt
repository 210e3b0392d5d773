package com.example.util

import android.util.Log
import com.example.data.remote.AuthResult
import com.example.data.remote.AuthUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object GoogleAppsScriptHelper {
    val client = OkHttpClient()

    suspend fun authenticateAgainstGas(usernameInput: String, passwordInput: String): AuthResult = withContext(Dispatchers.IO) {
        val username = usernameInput.trim()
        val password = passwordInput

        if (username.isBlank() || password.isBlank()) {
            return@withContext AuthResult.Error("Please enter both Username and Password.")
        }

        try {
            val userSchemaUrl = "https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec?screen=Admin_Users&category=Admin_Users&action=getData"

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
                val obj = itemsArray.optJSONObject(i) ?: continue
                
                // The username may be stored under several column names
                val userColumn = obj.optString("Username").ifEmpty { obj.optString("username") }.ifEmpty { obj.optString("User") }.ifEmpty { obj.optString("User_Name") }.ifEmpty { obj.optString("Email") }.ifEmpty { obj.optString("email") }.trim()

                // Match ignoring case
                if (userColumn.equals(username, ignoreCase = true)) {
                    foundUser = obj
                    break
                }
            }

            if (foundUser == null) {
                return@withContext AuthResult.Error("Invalid Username or Password.")
            }

            val storedPassword = foundUser.optString("Password").ifEmpty { foundUser.optString("password") }.ifEmpty { foundUser.optString("Pass") }.ifEmpty { foundUser.optString("pass") }.ifEmpty { foundUser.optString("User_Password") }
            
            // Exact password case-sensitive check
            if (storedPassword != password) {
                return@withContext AuthResult.Error("Invalid Username or Password.")
            }

            val statusColumn = foundUser.optString("Status").ifEmpty { foundUser.optString("status") }.ifEmpty { foundUser.optString("State") }.ifEmpty { foundUser.optString("Active") }.ifEmpty { foundUser.optString("is_active") }.trim()

            // Check active/enabled
            val isActive = statusColumn.equals("Active", ignoreCase = true) ||
                           statusColumn.equals("Enabled", ignoreCase = true) ||
                           statusColumn == "1" ||
                           statusColumn.equals("True", ignoreCase = true)

            if (!isActive) {
                return@withContext AuthResult.Error("Account '$username' is inactive or disabled. Access denied.")
            }

            val roleColumn = foundUser.optString("Role").ifEmpty { foundUser.optString("role") }.ifEmpty { foundUser.optString("Designation") }.ifEmpty { foundUser.optString("User_Role") }.trim().ifEmpty { "User" }
            val cleanUsername = foundUser.optString("Username").ifEmpty { foundUser.optString("username") }.trim().ifEmpty { username }

            AuthResult.Success(AuthUser(cleanUsername, roleColumn, statusColumn))

        } catch (e: Exception) {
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
        rowData: JSONObject?
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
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
                if (rowData != null) {
                    put("data", rowData)
                    // Row fields are also copied to the top level of the payload
                    val keys = rowData.keys()
                    while (keys.hasNext()) {
                        val rowKey = keys.next()
                        put(rowKey, rowData.get(rowKey))
                    }
                }
            }

            val mediaType = "application/json".toMediaType()
            val requestBody = payload.toString().toRequestBody(mediaType)

            val request = Request.Builder()
                .url("https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec")
                .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
                .post(requestBody)
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: ""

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
                Result.success(rootJson.optString("message", "Success"))
            } else {
                val errMsg = rootJson.optString("message", rootJson.optString("error", "Unknown error executing $action on $category"))
                Result.failure(Exception(errMsg))
            }
        } catch (e: Exception) {
            Log.e("GoogleAppsScriptHelper", "Error executing admin action: $action on $category", e)
            Result.failure(e)
        }
    }
}
