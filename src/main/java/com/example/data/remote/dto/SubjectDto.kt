/*
 * Holds a class subject entry built from a JSONObject, passing several accepted key spellings per
 * field and the caller's index as the serial-number fallback.
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class SubjectDto(
    val serialNo: Int,
    val className: String,
    val subjectName: String,
    val previewUrl: String,
    val imageUrl: String
) {
    companion object {
        fun fromJson(
            obj: JSONObject,
            fallbackIndex: Int = 1,
        ): SubjectDto {
            return SubjectDto(
                serialNo = obj.optFirstInt("Serial_No", "serialNo", "id", fallback = fallbackIndex),
                className = obj.optFirstString("Class", "className", "class"),
                subjectName = obj.optFirstString("Subject", "subjectName", "name"),
                previewUrl = obj.optPreviewUrl(),
                imageUrl = obj.optImageUrl()
            )
        }
    }
}
