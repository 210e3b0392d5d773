/*
 * Holds one subject expert row read from a JSONObject. fromJson passes several key spellings for
 * each field to the lookup helpers, so differently named source columns fill the same fields.
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class SubjectExpertDto(
    val serialNo: Int,
    val name: String,
    val subject: String,
    val previewUrl: String,
    val imageUrl: String
) {
    companion object {
        /**
         * fallbackIndex is passed as the default for the serial number lookup, so a caller can
         * supply the row position. It is 1 when omitted.
         */
        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): SubjectExpertDto {
            return SubjectExpertDto(
                serialNo = obj.optFirstInt(arrayOf("Serial_No_", "Serial_No", "serialNo", "id"), fallbackIndex),
                name = obj.optFirstString("Name", "name", "fullName"),
                subject = obj.optFirstString("Subject", "subject"),
                previewUrl = obj.optPreviewUrl(),
                imageUrl = obj.optImageUrl()
            )
        }
    }
}
