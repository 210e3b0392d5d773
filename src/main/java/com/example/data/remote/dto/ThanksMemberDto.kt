/*
 * Parses an acknowledgement row into a DTO that keeps a single image URL and converts it into the
 * ThanksMember data model. fromJson settles which URL to keep once, at parse time, so
 * finalImageUrl and toThanksMember just pass directCdnUrl along.
 */
package com.example.data.remote.dto

import com.example.data.ThanksMember
import org.json.JSONObject

data class ThanksMemberDto(
    val serialNo: Int,
    val name: String,
    val designation: String,
    val department: String,
    val directCdnUrl: String
) {
    val finalImageUrl: String
        get() = directCdnUrl

    /**
     * Copies each field one to one. directCdnUrl goes through finalImageUrl, which returns it
     * unchanged.
     */
    fun toThanksMember(): ThanksMember {
        return ThanksMember(
            serialNo = serialNo,
            name = name,
            designation = designation,
            department = department,
            directCdnUrl = finalImageUrl
        )
    }

    companion object {
        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): ThanksMemberDto {
            // A whitespace-only imageUrl such as "  " counts as blank here and falls back to
            // previewUrl, unlike ThanksDto's isNotEmpty check.
            val previewUrl = obj.optPreviewUrl()
            val imageUrl = obj.optImageUrl()
            // Prefer the image URL unless it is blank
            val finalUrl = if (imageUrl.isNotBlank()) imageUrl else previewUrl
            return ThanksMemberDto(
                serialNo = obj.optFirstInt(arrayOf("Serial_No", "serialNo", "id"), fallbackIndex),
                name = obj.optFirstString("Name", "name"),
                designation = obj.optFirstString("Designation", "designation", "role"),
                department = obj.optFirstString("Department", "department", "organization"),
                directCdnUrl = finalUrl
            )
        }
    }
}
