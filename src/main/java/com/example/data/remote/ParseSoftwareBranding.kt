/*
 * Turns raw Software_Branding JSON rows into SoftwareBranding records plus a list of logo
 * downloads. Each field is read by trying several alternative column spellings through
 * optFirstString, with defaults for the serial number, section title and active flag. Rows with
 * neither a software name nor a logo name are dropped. An empty input or an empty filtered result
 * yields a failure, so callers keep their existing data.
 */
package com.example.data.remote

import com.example.data.SoftwareBranding
import com.example.data.remote.dto.optFirstString
import com.example.util.LinkUtils
import kotlin.Result
import org.json.JSONObject

fun parseSoftwareBranding(
        jsonList: List<JSONObject>
    ): Result<Pair<List<SoftwareBranding>, List<Pair<String, String>>>> {
        // An empty input fails before any parsing, so stored offline data is not replaced.
        if (jsonList.isEmpty()) {
            return Result.failure(Exception("Downloaded Software_Branding dataset is empty. Keeping existing offline data."))
        }

        val brandingList = mutableListOf<SoftwareBranding>()
        val imageDownloads = mutableListOf<Pair<String, String>>()

        for ((index, json) in jsonList.withIndex()) {
            // A missing or non-numeric serial falls back to the 1-based row position, so the third
            // row without a serial gets 3.
            val serialNo = json.optFirstString(
                "Serial_No", "serial_no", "SerialNo", "serialNo",
                "ID", "id", "SNo", "S_No", "SR", "Serial"
            ).toIntOrNull() ?: (index + 1)

            val sectionTitle = json.optFirstString(
                "Section_Title", "section_title", "SectionTitle", "sectionTitle",
                "Title", "title", "Section", "Header"
            ).ifBlank { "Software & Branding" }

            val logoName = json.optFirstString(
                "Logo_Name", "logo_name", "LogoName", "logoName",
                "Logo", "logo"
            )

            val logoImageUrl = json.optFirstString(
                "Logo_Image_URL", "logo_image_url", "LogoImageUrl", "logoImageUrl",
                "Logo_URL", "logo_url", "Image_URL", "image_url",
                "Direct_CDN_URL__lh3_", "Direct CDN URL (lh3)", "Direct_CDN_URL"
            )

            val softwareName = json.optFirstString(
                "Software_Name", "software_name", "SoftwareName", "softwareName",
                "Name", "name", "App_Name", "Company_Name"
            )

            val tagline = json.optFirstString(
                "Tagline", "tagline", "Tag_Line", "tag_line",
                "Description", "description", "Subtitle", "subtitle"
            )

            val activeStr = json.optFirstString(
                "Active", "active", "IsActive", "is_active",
                "Status", "status"
            )
            // A blank status counts as active. Otherwise only true, 1, active or yes mark the row
            // active, with the words matched case-insensitively, so "no" or "0" gives false.
            val isActive = if (activeStr.isBlank()) {
                true
            } else {
                activeStr.equals("true", ignoreCase = true) ||
                        activeStr == "1" ||
                        activeStr.equals("active", ignoreCase = true) ||
                        activeStr.equals("yes", ignoreCase = true)
            }

            val branding = SoftwareBranding(
                serialNo = serialNo,
                sectionTitle = sectionTitle,
                logoName = logoName,
                logoImageUrl = logoImageUrl,
                softwareName = softwareName,
                tagline = tagline,
                active = isActive
            )
            brandingList.add(branding)

            // Only URLs starting with http are queued, after conversion through LinkUtils. A row
            // without a logo name is keyed as branding_ plus its serial, for example branding_3.
            if (logoImageUrl.isNotBlank() && logoImageUrl.startsWith("http")) {
                val directUrl = LinkUtils.getDirectGoogleDriveImageUrl(logoImageUrl)
                val fileNameGuess = if (logoName.isNotBlank()) logoName else "branding_$serialNo"
                imageDownloads.add(fileNameGuess to directUrl)
            }
        }

        // Filtering happens after downloads are queued, so logos of dropped rows still remain in
        // imageDownloads.
        val validBranding = brandingList.filter {
            it.softwareName.isNotBlank() ||
                    it.logoName.isNotBlank()
        }

        if (validBranding.isEmpty()) {
            return Result.failure(Exception("Validation failed: No valid Software Branding records found. Keeping existing local data."))
        }

        return Result.success(validBranding to imageDownloads)
    }
