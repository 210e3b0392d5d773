/*
 * Turns one officer record, whose JSON keys are spelled differently by each source, into a
 * DistrictEducationOfficer. Gson fills each field from the main key or any alternate listed in its
 * annotation. The accessors trim the URLs and prefer the CDN URL over the preview link, and the
 * mapper replaces blank fields with fixed defaults. The JSONObject entry point parses through Gson
 * first and, if Gson throws, reads the keys one at a time with shared helpers.
 */
package com.example.data.remote.dto

import androidx.annotation.Keep
import com.example.data.DistrictEducationOfficer
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

@Keep
data class DeoMemberDto(
    @SerializedName(
        value = "Serial No",
        alternate = ["Serial_No", "Serial_No_", "S_No", "serialNo", "id"]
    )
    val serialNo: Any? = null,

    @SerializedName(
        value = "Name",
        alternate = ["name", "fullName", "Name_of_Officer"]
    )
    val name: String? = null,

    @SerializedName(
        value = "Designation",
        alternate = ["designation", "DESIGNATION"]
    )
    val designation: String? = null,

    @SerializedName(
        value = "DISTRICT",
        alternate = ["District", "district"]
    )
    val district: String? = null,

    @SerializedName(
        value = "Standard Preview Link",
        alternate = ["Standard_Preview_Link", "Drive_Preview_Link", "previewUrl", "Standard Preview URL"]
    )
    val standardPreviewLink: String? = null,

    @SerializedName(
        value = "Direct CDN URL (lh3)",
        alternate = ["Direct_CDN_URL__lh3_", "Direct_CDN_URL", "Direct CDN URL", "imageUrl", "photoUrl"]
    )
    val directCdnUrl: String? = null
) {
    /**
     * Helper: Parse serialNo directly to Int, defaulting to 1.
     */
    fun getSerialNoInt(): Int {
        // Gson reads a JSON number into an Any field as a Double, so 3 arrives as 3.0 and gives 3,
        // and 2.7 truncates to 2; " 12 " gives 12, while "A1", null or any other type gives 1.
        return when (val s = serialNo) {
            is Number -> s.toInt()
            is String -> s.trim().toIntOrNull() ?: 1
            else -> 1
        }
    }

    /**
     * Accessor: Fetch the clean preview URL directly.
     */
    val previewUrl: String
        get() = standardPreviewLink?.trim() ?: ""

    /**
     * Accessor: Fetch the direct CDN URL, falling back to the preview URL when empty.
     */
    fun getImageUrl(): String {
        // Trimming first means a CDN value of only spaces counts as empty.
        val cdn = directCdnUrl?.trim() ?: ""
        // The result is "" when neither URL is present.
        return if (cdn.isNotEmpty()) cdn else previewUrl
    }

    /**
     * Accessor: Same as [getImageUrl].
     */
    val finalImageUrl: String
        get() = getImageUrl()

    /**
     * Data Transformer / Mapper with Null-Safe Fallbacks.
     * Transforms raw Dynamic Serial (Int/String) and DB null-values into non-null, safe values.
     */
    fun toDistrictEducationOfficer(fallbackId: Int = 1): DistrictEducationOfficer {
        // Uses the same rules as getSerialNoInt, but the caller chooses the fallback, for example
        // a list position.
        val resolvedId = when (val s = serialNo) {
            is Number -> s.toInt()
            is String -> s.trim().toIntOrNull() ?: fallbackId
            else -> fallbackId
        }

        // Trimming before ifEmpty treats a name of only spaces as missing; with id 7 and no name
        // this gives "District Education Officer 7".
        val resolvedName = name?.trim().orEmpty().ifEmpty { "District Education Officer $resolvedId" }
        val resolvedDesignation = designation?.trim().orEmpty().ifEmpty { "District Education Officer" }
        val resolvedDistrict = district?.trim().orEmpty().ifEmpty { "Hyderabad" }
        val resolvedPhoto = finalImageUrl

        return DistrictEducationOfficer(
            id = resolvedId,
            name = resolvedName,
            designation = resolvedDesignation,
            district = resolvedDistrict,
            photoUrl = resolvedPhoto
        )
    }

    companion object {
        /**
         * All parse calls share one Gson instance, which is created on first use.
         */
        private val gson: Gson by lazy { Gson() }

        fun fromJson(jsonString: String): DeoMemberDto {
            return gson.fromJson(jsonString, DeoMemberDto::class.java)
        }

        fun fromJsonList(jsonString: String): List<DeoMemberDto> {
            val listType = object : TypeToken<List<DeoMemberDto>>() {}.type
            // The Elvis operator turns a null result, such as from the JSON text "null", into an
            // empty list.
            return gson.fromJson(jsonString, listType) ?: emptyList()
        }

        /**
         * Parses an org.json.JSONObject via Gson, falling back to manual key lookup when Gson fails.
         */
        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): DeoMemberDto {
            return try {
                val parsed = gson.fromJson(obj.toString(), DeoMemberDto::class.java)
                // This is reached when the key exists but Gson left the field null, for example
                // when the value is JSON null; opt then stores JSONObject.NULL, which is neither
                // Number nor String, so the mapper later uses its fallback.
                if (parsed.serialNo == null && obj.has("Serial_No")) {
                    parsed.copy(serialNo = obj.opt("Serial_No"))
                } else if (parsed.serialNo == null) {
                    // The index is stored as an Int, so the mapper later returns it unchanged as
                    // the id.
                    parsed.copy(serialNo = fallbackIndex)
                } else {
                    parsed
                }
            } catch (e: Exception) {
                // This runs when Gson throws, for example on a value of the wrong JSON type; the
                // rebuild checks fewer key spellings than the annotations do.
                DeoMemberDto(
                    serialNo = optFirstInt(obj, arrayOf("Serial No", "Serial_No", "id"), fallbackIndex),
                    name = optFirstString(obj, "Name", "name", "fullName", "Name_of_Officer"),
                    designation = optFirstString(obj, "Designation", "designation"),
                    district = optFirstString(obj, "DISTRICT", "District", "district"),
                    standardPreviewLink = optFirstString(obj, "Standard Preview Link", "Standard_Preview_Link", "previewUrl"),
                    directCdnUrl = optFirstString(
                        obj,
                        "Direct CDN URL (lh3)",
                        "Direct_CDN_URL__lh3_",
                        "Direct_CDN_URL",
                        "imageUrl",
                        "photoUrl"
                    )
                )
            }
        }
    }
}
