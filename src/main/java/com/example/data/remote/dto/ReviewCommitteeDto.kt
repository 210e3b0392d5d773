/*
 * Holds a review committee member built from a JSONObject by trying several key spellings per
 * field, with fallbackIndex passed for the serial number. finalImageUrl picks the image link and
 * falls back to the preview link when the image link is empty.
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class ReviewCommitteeDto(
    val serialNo: Int,
    val name: String,
    val designation: String,
    val district: String,
    val previewUrl: String,
    val imageUrl: String
) {
    val finalImageUrl: String
        get() = if (imageUrl.isEmpty()) previewUrl else imageUrl

    companion object {
        fun fromJson(
            obj: JSONObject,
            fallbackIndex: Int = 1,
        ): ReviewCommitteeDto {
            return ReviewCommitteeDto(
                serialNo = obj.optFirstInt("Serial_No", "serialNo", "id", fallback = fallbackIndex),
                name = obj.optFirstString("Name", "name", "fullName"),
                designation = obj.optFirstString("Designation", "designation"),
                district = obj.optFirstString("DISTRICT", "District", "district"),
                previewUrl = obj.optPreviewUrl(),
                imageUrl = obj.optImageUrl()
            )
        }
    }
}
