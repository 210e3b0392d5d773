/*
 * Reads values out of org.json objects whose field names vary in case, spacing, underscores and
 * ampersands. Each lookup first tries the given keys exactly, in order. It then scans the object's
 * own keys for one whose normalized form matches any given key. The URL readers supply fixed key
 * lists, the PID reader fixes its own exact keys, and the trailing wrappers only change the call
 * form.
 */
package com.example.data.remote.dto

import java.math.BigDecimal
import java.util.Locale
import org.json.JSONObject

/**
 * Shared JSON parsing helpers for academic plan payloads.
 * The backend may return keys like `Direct CDN URL (lh3)`, `Standard Preview Link`, etc.
 */

private fun normalizeKey(k: String): String =
    k.lowercase(Locale.ROOT).replace("_", "").replace(" ", "").replace("&", "")

fun JSONObject.optFirstString(vararg keys: String): String {
    for (key in keys) {
        // isNull is true both for absent keys and for JSON null, so neither yields the text
        // "null"; blank values are skipped and the search moves on.
        if (has(key) && !isNull(key)) {
            val v = opt(key)?.toString()?.trim()
            if (!v.isNullOrEmpty()) return v
        }
    }
    // In the fallback scan, "Standard Preview Link" and "standard_preview_link" both normalize to
    // "standardpreviewlink". The first matching object key with a non-blank value wins, taken in
    // the object's own key order rather than the argument order.
    val targetNormalized = keys.map { normalizeKey(it) }
    val keyIter = keys()
    while (keyIter.hasNext()) {
        val actualKey = keyIter.next()
        val norm = normalizeKey(actualKey)
        if (norm in targetNormalized) {
            if (!isNull(actualKey)) {
                val v = opt(actualKey)?.toString()?.trim()
                if (!v.isNullOrEmpty()) return v
            }
        }
    }
    return ""
}

/** Like [optFirstString] but returns the value untrimmed. */
fun JSONObject.optRawString(vararg keys: String): String {
    for (key in keys) {
        if (has(key) && !isNull(key)) {
            val v = opt(key)?.toString()
            // toString is never null here, so the first present, non-null key wins even when its
            // value is empty or whitespace, unlike optFirstString.
            if (v != null) return v
        }
    }
    val targetNormalized = keys.map { normalizeKey(it) }
    val keyIter = keys()
    while (keyIter.hasNext()) {
        val actualKey = keyIter.next()
        val norm = normalizeKey(actualKey)
        if (norm in targetNormalized) {
            if (!isNull(actualKey)) {
                val v = opt(actualKey)?.toString()
                if (v != null) return v
            }
        }
    }
    return ""
}

fun JSONObject.optFirstInt(keys: Array<String>, fallback: Int = 0): Int {
    for (key in keys) {
        if (has(key) && !isNull(key)) {
            // -999999 marks a value optInt could not read as a number; the string parse then
            // retries, which also recovers a genuine -999999.
            val v = optInt(key, -999999)
            if (v != -999999) return v
            optString(key).trim().toIntOrNull()?.let { return it }
        }
    }
    val targetNormalized = keys.map { normalizeKey(it) }
    val keyIter = keys()
    while (keyIter.hasNext()) {
        val actualKey = keyIter.next()
        val norm = normalizeKey(actualKey)
        if (norm in targetNormalized) {
            if (!isNull(actualKey)) {
                val v = optInt(actualKey, -999999)
                if (v != -999999) return v
                optString(actualKey).trim().toIntOrNull()?.let { return it }
            }
        }
    }
    return fallback
}

fun optImageUrl(obj: JSONObject): String = obj.optFirstString(
    "Direct_CDN_URL__lh3_",
    "Direct CDN URL (lh3)",
    "Direct CDN URL",
    "Direct_CDN_URL",
    "DirectCDNURL",
    "imageUrl",
    "image_url",
    "photoUrl",
    "photo_url",
    "imageUri",
)

fun optPreviewUrl(obj: JSONObject): String = obj.optFirstString(
    "Standard_Preview_Link",
    "Standard Preview Link",
    "Drive_Preview_Link",
    "Drive Preview Link",
    "previewUrl",
    "preview_link",
)

/** Reads a PID, expanding scientific notation into plain digits. */
fun optPidString(obj: JSONObject): String {
    // Only exact keys are tried, with no normalized fallback. For example, 1.2345E9 becomes
    // "1234500000", while text containing E that is not a number is returned unchanged.
    for (key in listOf("PID", "pid", "Pid", "personId", "id")) {
        if (!obj.has(key) || obj.isNull(key)) continue
        val raw = obj.opt(key)?.toString()?.trim().orEmpty()
        if (raw.isNotEmpty()) {
            if (raw.contains('E', ignoreCase = true)) {
                return try {
                    BigDecimal(raw).toPlainString()
                } catch (_: Exception) {
                    raw
                }
            }
            return raw
        }
    }
    return ""
}

// Call forms used by the DTOs: the object as first argument, keys as varargs, or no-argument
// receivers. Each delegates to the helper above.
@JvmName("optFirstStringOf")
fun optFirstString(obj: JSONObject, vararg keys: String): String = obj.optFirstString(*keys)

@JvmName("optRawStringOf")
fun optRawString(obj: JSONObject, vararg keys: String): String = obj.optRawString(*keys)

@JvmName("optFirstIntOf")
fun optFirstInt(obj: JSONObject, keys: Array<String>, fallback: Int = 0): Int = obj.optFirstInt(keys, fallback)

/**
 * default falls back to fallback, so either named argument sets the result for a missing key; the
 * varargs are copied into an array for the array overload.
 */
@JvmName("optFirstIntVararg")
fun JSONObject.optFirstInt(vararg keys: String, fallback: Int = 0, default: Int = fallback): Int = optFirstInt(arrayOf(*keys), default)

@JvmName("optImageUrlExt")
fun JSONObject.optImageUrl(): String = optImageUrl(this)

@JvmName("optPreviewUrlExt")
fun JSONObject.optPreviewUrl(): String = optPreviewUrl(this)

@JvmName("optPidStringExt")
fun JSONObject.optPidString(): String = optPidString(this)
