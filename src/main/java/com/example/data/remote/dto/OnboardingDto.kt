/*
 * Builds an OnboardingDto from one JSON object by trying several alternative key spellings for
 * each field through helper extensions, with defaults of page 1 and rowIndex -1.
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class OnboardingDto(
    val pageNo: Int,
    val section: String,
    val officialName: String,
    val designation: String,
    val placeOfPosting: String,
    val message: String,
    val previewUrl: String,
    val imageUrl: String,
    val columnA: String = "",
    // Index of the source row; -1 when not set.
    val rowIndex: Int = -1
) {
    companion object {
        fun fromJson(obj: JSONObject, rowIndex: Int = -1): OnboardingDto {
            // The key list for columnA also includes the page-number keys, so a row whose only
            // identifier is Page_No still gets a columnA value.
            val colA = obj.optFirstString(
                "Column_A", "Col_A", "column_a", "col_a",
                "ColumnA", "ColA", "A", "cell", "Cell",
                "Page_No", "PageNo", "page_no", "pageNo", "Page", "page"
            ).ifBlank {
                // If every listed key gives a blank, the trimmed value of the first key in the
                // object's own iteration order is used, and an empty object gives "".
                obj.keys().asSequence().firstOrNull()?.let { obj.optString(it, "").trim() } ?: ""
            }
            return OnboardingDto(
                pageNo = obj.optFirstInt("Page_No", "pageNo", "page_no", default = 1),
                section = obj.optFirstString("Section", "section"),
                officialName = obj.optFirstString("Official_Name", "officialName", "official_name", "name"),
                designation = obj.optFirstString("Designation", "designation"),
                placeOfPosting = obj.optFirstString("Place_of_Posting", "placeOfPosting", "place_of_posting", "school"),
                message = obj.optRawString("Message", "message").trim(),
                previewUrl = obj.optPreviewUrl(),
                imageUrl = obj.optImageUrl(),
                columnA = colA,
                rowIndex = rowIndex
            )
        }
    }
}
