package com.example.data.remote

import org.json.JSONException
import org.json.JSONObject

data class SyncRecordCounts(
    val totalPlans: Int = 0,
    val totalClasses: Int = 0,
    val totalSubjects: Int = 0,
    val totalMonths: Int = 0,
    val totalObservances: Int = 0,
    val totalResourceTeam: Int = 0,
    val totalSubjectImages: Int = 0
) {
    @Throws(JSONException::class)
    fun toJson(): String {
        val json = JSONObject()
        // Keys must match those read in fromJson, or a saved count silently comes back as 0.
        json.put("totalPlans", totalPlans)
        json.put("totalClasses", totalClasses)
        json.put("totalSubjects", totalSubjects)
        json.put("totalMonths", totalMonths)
        json.put("totalObservances", totalObservances)
        json.put("totalResourceTeam", totalResourceTeam)
        json.put("totalSubjectImages", totalSubjectImages)
        return json.toString()
    }

    companion object {
        fun fromJson(jsonStr: String?): SyncRecordCounts {
            // Null, blank or malformed input all yield all-zero counts, so parsing never throws to
            // callers.
            if (jsonStr.isNullOrBlank()) return SyncRecordCounts()
            return try {
                val json = JSONObject(jsonStr)
                // A missing key or a value that cannot be read as a number becomes 0, while a
                // numeric string such as "12" still reads as 12.
                SyncRecordCounts(
                    totalPlans = json.optInt("totalPlans", 0),
                    totalClasses = json.optInt("totalClasses", 0),
                    totalSubjects = json.optInt("totalSubjects", 0),
                    totalMonths = json.optInt("totalMonths", 0),
                    totalObservances = json.optInt("totalObservances", 0),
                    totalResourceTeam = json.optInt("totalResourceTeam", 0),
                    totalSubjectImages = json.optInt("totalSubjectImages", 0)
                )
            } catch (e: Exception) {
                SyncRecordCounts()
            }
        }
    }
}
