/*
 * Maps one acknowledgement row from a JSONObject to a serial number, name, designation, department
 * and two image URLs. finalImageUrl picks which of the two URLs to show.
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class ThanksDto(
    val serialNo: Int,
    val name: String,
    val designation: String,
    val department: String,
    val previewUrl: String,
    val imageUrl: String
) {
    /**
     * Uses imageUrl unless it is the empty string, so a whitespace-only imageUrl still wins over
     * previewUrl, unlike the blank check in ThanksMemberDto.
     */
    val finalImageUrl: String
        get() = if (imageUrl.isNotEmpty()) imageUrl else previewUrl

    companion object {
        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): ThanksDto {
            return ThanksDto(
                serialNo = obj.optFirstInt(arrayOf("Serial_No", "serialNo", "id"), fallbackIndex),
                name = obj.optFirstString("Name", "name"),
                designation = obj.optFirstString("Designation", "designation"),
                department = obj.optFirstString("Department", "department", "organization"),
                previewUrl = obj.optPreviewUrl(),
                imageUrl = obj.optImageUrl()
            )
        }
    }
}
