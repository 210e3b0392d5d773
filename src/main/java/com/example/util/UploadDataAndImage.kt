package com.example.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun uploadDataAndImage(
    imageUri: Uri?,
    context: Context,
    adminUser: String,
    adminPass: String,
    category: String,
    recordId: String,
    name: String,
    designation: String,
    district: String,
    school: String
): Result<String> = withContext(Dispatchers.IO) {
    try {
        // 1. Read and convert image to base64 if provided
        var base64Image = ""
        var mimeType = "image/jpeg"
        if (imageUri != null) {
            val resolvedMimeType = context.contentResolver.getType(imageUri) ?: "image/jpeg"
            mimeType = resolvedMimeType
            
            val inputStream = context.contentResolver.openInputStream(imageUri)
            val bytes = inputStream?.use { it.readBytes() }
            // If the stream is null, empty or cannot be decoded, base64Image stays empty and the
            // image fields are left out of the payload.
            if (bytes != null && bytes.isNotEmpty()) {
                // Scale down to at most 800 px on the longer side and re-encode as JPEG
                val originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                if (originalBitmap != null) {
                    val outputStream = ByteArrayOutputStream()
                    
                    val maxDimension = 800
                    var scaledBitmap = originalBitmap
                    val width = originalBitmap.width
                    val height = originalBitmap.height
                    
                    // The longer side is scaled to 800 and the aspect ratio is kept, e.g.
                    // 1600x1200 gives a ratio of 0.5 and 800x600. Images already within 800 are
                    // only re-encoded.
                    if (width > maxDimension || height > maxDimension) {
                        val ratio = if (width > height) {
                            maxDimension.toFloat() / width
                        } else {
                            maxDimension.toFloat() / height
                        }
                        // Very thin images could round to 0 without this, e.g. 4000x2 gives a
                        // ratio of 0.2, so the height becomes 0.4 and then 1.
                        val newWidth = (width * ratio).toInt().coerceAtLeast(1)
                        val newHeight = (height * ratio).toInt().coerceAtLeast(1)
                        scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)
                    }
                    
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                    val scaledBytes = outputStream.toByteArray()
                    // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the
                    // JSON string.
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
            if (base64Image.isNotEmpty()) {
                put("base64Image", base64Image)
                put("mimeType", mimeType)
            }
        }

        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = jsonPostData.toString().toRequestBody(mediaType)
        
        val request = Request.Builder()
            .url("https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec")
            .header("User-Agent", "AnnualAcademicPlan-Android/1.0")
            .post(requestBody)
            .build()

        val response = GoogleAppsScriptHelper.client.newCall(request).execute()
        val bodyStr = response.body?.string() ?: ""
        
        // Non-2xx responses fail with only the status code, and the body is not parsed.
        if (!response.isSuccessful) {
            return@withContext Result.failure(Exception("HTTP Error: ${response.code}"))
        }

        val responseJson = try {
            JSONObject(bodyStr)
        } catch (e: Exception) {
            Log.e("GoogleAppsScriptHelper", "Failed to parse GAS response as JSON. Body: $bodyStr")
            return@withContext Result.failure(Exception("Invalid JSON response from GAS. ${e.message}"))
        }
        
        // A missing status counts as failure, and "SUCCESS" in any case counts as success.
        if (responseJson.optString("status").equals("success", ignoreCase = true)) {
            // This takes the first non-empty of imageUrl, photoUrl or url. Success can still carry
            // an empty string if none is present.
            val imageUrl = responseJson.optString("imageUrl")
                .ifEmpty { responseJson.optString("photoUrl") }
                .ifEmpty { responseJson.optString("url") }
            Result.success(imageUrl)
        } else {
            // message is preferred, then error, then the default text, each used only when the
            // earlier key is absent.
            val errorMsg = responseJson.optString(
                "message",
                responseJson.optString("error", "Unknown error uploading data")
            )
            Result.failure(Exception(errorMsg))
        }
    } catch (e: Exception) {
        // Errors from reading the image or from the network come back as a failed Result and are
        // not thrown.
        Log.e("GoogleAppsScriptHelper", "Error uploading to GAS", e)
        Result.failure(e)
    }
}
