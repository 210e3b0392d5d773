/*
 * Maps committee member records whose JSON keys vary in spelling and case, and turns them into
 * ResourceTeamMember objects. Gson fills each property from its primary key or any listed
 * alternate, and absent keys stay null. toResourceTeamMember trims each text field, resolves the
 * id and PID with fallbacks, and builds a composite key. The companion parses one record, a
 * JSONObject or a list, all through one lazily created Gson.
 */
package com.example.data.remote.dto

import com.example.data.ResourceTeamMember
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

data class ResourceCommitteeMemberDto(
    @SerializedName(value = "Serial Number", alternate = ["Serial_Number", "Serial_No", "serialNo", "id"])
    val serialNo: Any? = null,

    @SerializedName(value = "Name", alternate = ["name", "fullName"])
    val name: String? = null,

    @SerializedName(value = "PID", alternate = ["pid", "Pid", "person_id"])
    val pid: Any? = null,

    @SerializedName(value = "Qualification", alternate = ["qualification", "designation", "title"])
    val qualification: String? = null,

    @SerializedName(value = "Subject", alternate = ["subject", "subjectName"])
    val subject: String? = null,

    @SerializedName(value = "Class", alternate = ["className", "classGroup", "class"])
    val className: String? = null,

    @SerializedName(value = "District", alternate = ["district", "region"])
    val district: String? = null,

    @SerializedName(value = "Standard Preview Link", alternate = ["Standard_Preview_Link", "previewUrl", "Standard Preview URL"])
    val standardPreviewLink: String? = null,

    @SerializedName(value = "Direct CDN URL (lh3)", alternate = ["Direct_CDN_URL__lh3_", "Direct_CDN_URL", "imageUrl", "photoUrl", "Direct CDN URL"])
    val directCdnUrl: String? = null
) {
    /**
     * Trimmed link; empty string when absent.
     */
    val previewUrl: String
        get() = standardPreviewLink?.trim().orEmpty()

    val imageUrl: String
        get() = directCdnUrl?.trim().orEmpty().ifEmpty { previewUrl }

    fun toResourceTeamMember(fallbackId: Int = 1): ResourceTeamMember {
        // Examples: 3.0 becomes 3, " 12 " becomes 12, and "abc" or null becomes fallbackId.
        val resolvedId: Int = when (val sn = serialNo) {
            is Number -> sn.toInt()
            is String -> sn.trim().toIntOrNull() ?: fallbackId
            else -> fallbackId
        }
        val resolvedPid: String = when (val p = pid) {
            is Number -> p.toLong().toString()
            is String -> p.trim().toString()
            else -> "PID-$fallbackId"
        }.ifEmpty { "PID-$fallbackId" }
        
        val resolvedName: String = name?.trim().orEmpty()
        val resolvedTitle: String = qualification?.trim().orEmpty()
        val resolvedRegion: String = district?.trim().orEmpty()
        val resolvedSubject: String = subject?.trim().orEmpty()
        val resolvedClassGroup: String = className?.trim().orEmpty()
        val resolvedPhoto: String = imageUrl

        // Subject and class are upper-cased so case differences do not split keys, e.g. "P1",
        // "Math", "x", 3 gives "P1_MATH_X_3".
        val uniqueKey: String = "${resolvedPid}_${resolvedSubject.uppercase()}_${resolvedClassGroup.uppercase()}_$resolvedId"

        return ResourceTeamMember(
            name = resolvedName,
            pid = resolvedPid,
            id = resolvedId,
            title = resolvedTitle,
            department = "",
            region = resolvedRegion,
            subject = resolvedSubject,
            classGroup = resolvedClassGroup,
            photoUrl = resolvedPhoto,
            uniqueKey = uniqueKey
        )
    }

    companion object {
        private val gson: Gson by lazy { Gson() }

        fun fromJson(jsonString: String): ResourceCommitteeMemberDto {
            return gson.fromJson(jsonString, ResourceCommitteeMemberDto::class.java)
        }

        fun fromJson(jsonObject: JSONObject): ResourceCommitteeMemberDto {
            return gson.fromJson(jsonObject.toString(), ResourceCommitteeMemberDto::class.java)
        }

        fun fromJsonList(jsonString: String): List<ResourceCommitteeMemberDto> {
            val listType = object : TypeToken<List<ResourceCommitteeMemberDto>>() {}.type
            // Gson returns null for empty input, which is turned into an empty list here.
            return gson.fromJson(jsonString, listType) ?: emptyList()
        }
    }
}
