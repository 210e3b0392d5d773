/*
 * Builds a FocalPersonDto from a JSONObject with fixed field types. Shared helpers read each
 * field, trying several key spellings in the order given, and the caller's index is passed in as
 * the serial number fallback.
 */
package com.example.data.remote.dto

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class FocalPersonDto(
    val serialNo: Int,
    val district: String,
    val name: String,
    val previewUrl: String,
    val imageUrl: String
) {
    companion object {
        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): FocalPersonDto {
            return FocalPersonDto(
                serialNo = optFirstInt(obj, arrayOf("Serial_No", "Serial_No_", "serialNo", "id"), fallbackIndex),
                district = optFirstString(obj, "District", "DISTRICT", "district"),
                name = optFirstString(obj, "Name", "name", "fullName"),
                previewUrl = optPreviewUrl(obj),
                imageUrl = optImageUrl(obj)
            )
        }
    }
}
