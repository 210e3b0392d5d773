/*
 * Builds a key/value/description record from a JSON object, reading each field through
 * optFirstString with both a capitalized and a lowercase field name.
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class WelcomeScreenDto(
    val key: String,
    val value: String,
    val description: String = ""
) {
    companion object {
        fun fromJson(obj: JSONObject): WelcomeScreenDto {
            return WelcomeScreenDto(
                key = optFirstString(obj, "Key", "key"),
                value = optFirstString(obj, "Value", "value"),
                description = optFirstString(obj, "Description", "description")
            )
        }
    }
}
