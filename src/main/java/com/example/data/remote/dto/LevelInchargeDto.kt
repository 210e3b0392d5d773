/*
 * Builds a LevelInchargeDto from a JSONObject through the same shared key-lookup helpers. Its
 * serial number lookup tries "Serial_No_" before "Serial_No", and the caller's index is passed in
 * as the fallback.
 */
package com.example.data.remote.dto

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class LevelInchargeDto(
    val serialNo: Int,
    val name: String,
    val level: String,
    val previewUrl: String,
    val imageUrl: String
) {
    companion object {
        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): LevelInchargeDto {
            return LevelInchargeDto(
                serialNo = optFirstInt(obj, arrayOf("Serial_No_", "Serial_No", "serialNo", "id"), fallbackIndex),
                name = optFirstString(obj, "Name", "name", "fullName"),
                level = optFirstString(obj, "Level", "level"),
                previewUrl = optPreviewUrl(obj),
                imageUrl = optImageUrl(obj)
            )
        }
    }
}
