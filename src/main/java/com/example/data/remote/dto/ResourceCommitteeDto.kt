/*
 * Maps one JSON object to a ResourceCommitteeDto, with fallbackIndex supplying both the serial
 * number and the PID when the object lacks them.
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class ResourceCommitteeDto(
    val serialNo: Int,
    val name: String,
    val pid: String,
    val qualification: String,
    val subject: String,
    val className: String,
    val district: String,
    val previewUrl: String,
    val imageUrl: String
) {
    companion object {
        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): ResourceCommitteeDto {
            // The PID is read first so that a blank result can be replaced: with fallbackIndex 3
            // and no PID, pid becomes "PID-3".
            val rawPid = obj.optPidString()
            return ResourceCommitteeDto(
                serialNo = obj.optFirstInt("Serial_Number", "Serial_No", "serialNo", "id", default = fallbackIndex),
                name = obj.optFirstString("Name", "name"),
                pid = rawPid.ifBlank { "PID-$fallbackIndex" },
                qualification = obj.optFirstString("Qualification", "qualification", "designation", "title"),
                subject = obj.optFirstString("Subject", "subject"),
                className = obj.optFirstString("Class", "className", "classGroup", "class"),
                district = obj.optFirstString("District", "district", "region"),
                previewUrl = obj.optPreviewUrl(),
                imageUrl = obj.optImageUrl()
            )
        }
    }
}
