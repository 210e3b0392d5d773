/*
 * Turns the entries of a bundled JSON calendar asset into immutable observance records.
 * loadFromAssets reads the whole asset as UTF-8, parses it as an array and passes each object to
 * fromJson, using its 1-based position as the fallback id. fromJson accepts several spellings of
 * each key, tries them in a fixed order and keeps the first non-empty value. Calls share no state,
 * and each load rereads and reparses the asset.
 */
package com.example.data

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

data class MasterCalendarObservance(
    val id: Int,
    val month: String,
    val date: String,
    val dayObservance: String,
    val category: String,
    val academicSignificance: String,
    val curricularLink: String,
    val suggestedSchoolActivities: String
) {
    companion object {
        private const val TAG = "MasterCalendarObs"

        fun fromJson(obj: JSONObject, fallbackIndex: Int = 1): MasterCalendarObservance {
            // Resolve the id from its key variants, falling back to the given index
            val rawId = obj.opt("id") ?: obj.opt("Id") ?: obj.opt("ID") ?: fallbackIndex
            // Numbers are truncated, so 3.9 becomes 3. A string such as " 12 " parses to 12, while
            // "12a" or a boolean falls back to the index.
            val parsedId = when (rawId) {
                is Number -> rawId.toInt()
                is String -> rawId.trim().toIntOrNull() ?: fallbackIndex
                else -> fallbackIndex
            }

            // A key that is present but empty counts as missing, so the next spelling is tried.
            // The literal default applies only when Title is absent too.
            val rawDayObs = obj.optString("Day / Observance").ifEmpty { 
                obj.optString("Day_Observance").ifEmpty { 
                    obj.optString("Observance").ifEmpty { 
                        obj.optString("Day").ifEmpty { 
                            obj.optString("title").ifEmpty { obj.optString("Title", "Academic Observance") }
                        }
                    }
                }
            }

            val rawMonth = obj.optString("Month").ifEmpty { obj.optString("month", "") }
            val rawDate = obj.optString("Date").ifEmpty { obj.optString("date", "") }
            // Unlike month and date, category gets a non-empty default when neither spelling has a
            // value.
            val rawCategory = obj.optString("Category").ifEmpty { obj.optString("category", "World Days") }
            val rawAcademic = obj.optString("Academic Significance / Importance").ifEmpty { 
                obj.optString("Academic_Significance").ifEmpty { 
                    obj.optString("Importance").ifEmpty { obj.optString("description", "") }
                }
            }
            val rawCurricular = obj.optString("Curricular Link").ifEmpty { 
                obj.optString("Curricular_Link").ifEmpty { obj.optString("curricularLink", "") }
            }
            val rawActivities = obj.optString("Suggested School Activities").ifEmpty { 
                obj.optString("Suggested_School_Activities").ifEmpty { 
                    obj.optString("suggestedSchoolActivities").ifEmpty { obj.optString("Suggested Activities", "") }
                }
            }

            return MasterCalendarObservance(
                id = parsedId,
                month = rawMonth,
                date = rawDate,
                dayObservance = rawDayObs,
                category = rawCategory,
                academicSignificance = rawAcademic,
                curricularLink = rawCurricular,
                suggestedSchoolActivities = rawActivities
            )
        }

        fun loadFromAssets(context: Context): List<MasterCalendarObservance> {
            return try {
                val jsonString = context.assets.open("comprehensive_master_academic_calendar.json")
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }
                
                val array = JSONArray(jsonString)
                val list = mutableListOf<MasterCalendarObservance>()
                for (i in 0 until array.length()) {
                    // Skipped non-object entries still use up their position, so fallback ids can
                    // have gaps.
                    val obj = array.optJSONObject(i) ?: continue
                    list.add(fromJson(obj, i + 1))
                }
                list
            } catch (e: Exception) {
                // Any failure, such as a missing asset or malformed JSON, discards what was parsed
                // so far and returns an empty list.
                Log.e(TAG, "Failed to load Master Academic Calendar from assets: ${e.message}")
                emptyList()
            }
        }
    }
}
