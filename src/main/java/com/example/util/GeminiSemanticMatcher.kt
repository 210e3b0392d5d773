package com.example.util

import android.content.Context

/**
 * Settings and checks for the Gemini calls. The key comes from System property "gemini.apiKey";
 * without one (or with the placeholder) no request is made.
 */
object GeminiSemanticMatcher {
    private const val PLACEHOLDER_KEY = "YOUR_GEMINI_API_KEY"

    val apiKey: String get() = System.getProperty("gemini.apiKey") ?: PLACEHOLDER_KEY

    fun hasValidApiKey(): Boolean = apiKey.isNotBlank() && apiKey != PLACEHOLDER_KEY

    fun isNetworkAvailable(context: Context): Boolean = LinkUtils.isNetworkAvailable(context)
}
