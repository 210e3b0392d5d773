/*
 * Supplies the district education officers from the first source that yields any rows: locally
 * synced data from SyncRepository, then the bundled district_education_officers.json asset, then a
 * fixed list of nine officers. Without a Context both stored sources are skipped and the fixed
 * list is returned. Photo lookup is passed on to LocalImageResolver.
 */
package com.example.data

import android.content.Context
import com.example.data.remote.SyncRepository

object DefaultDistrictEducationOfficers {

    fun getOfficers(context: Context? = null): List<DistrictEducationOfficer> {
        if (context != null) {
            try {
                val syncRepo = SyncRepository(context)
                val offline = syncRepo.getLocalDistrictEducationOfficers()
                // Null or empty synced data, or any exception, falls through to the asset file
                // without logging.
                if (!offline.isNullOrEmpty()) return offline
            } catch (_: Exception) {}
            try {
                val inputStream = context.assets.open("district_education_officers.json")
                val jsonString = inputStream.bufferedReader().use { it.readText() }
                val jsonArray = org.json.JSONArray(jsonString)
                val fetched = mutableListOf<DistrictEducationOfficer>()
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    // A missing id takes the 1-based position, so the third object without an id
                    // gets 3. A missing name, designation or district throws, and the whole asset
                    // is dropped in favour of the fixed list.
                    fetched.add(
                        DistrictEducationOfficer(
                            id = obj.optInt("id", i + 1),
                            name = obj.getString("name"),
                            designation = obj.getString("designation"),
                            district = obj.getString("district"),
                            photoUrl = obj.optString("photoUrl", "")
                        )
                    )
                }
                if (fetched.isNotEmpty()) return fetched
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return listOf(
            DistrictEducationOfficer(1, "Mr. Adam Bennett", "District Education Officer", "Hyderabad", ""),
            DistrictEducationOfficer(2, "Mr. Brian Carter", "District Education Officer", "Tando Muhammad Khan", ""),
            DistrictEducationOfficer(3, "Mr. Colin Davis", "District Education Officer", "Badin", ""),
            DistrictEducationOfficer(4, "Mr. Daniel Evans", "District Education Officer", "Tando Allahyar", ""),
            DistrictEducationOfficer(5, "Mr. Edward Fisher", "District Education Officer", "Matiari", ""),
            DistrictEducationOfficer(6, "Mr. Frank Graham", "District Education Officer", "Jamshoro", ""),
            DistrictEducationOfficer(7, "Mr. George Harris", "District Education Officer", "Sujawal", ""),
            DistrictEducationOfficer(8, "Mr. Henry Irving", "District Education Officer", "Thatta", ""),
            DistrictEducationOfficer(9, "Madam Irene Jones", "District Education Officer", "Dadu", "")
        )
    }

    /**
     * Forwards to LocalImageResolver with the officer name placed before photoUrl.
     */
    fun getDeoImageUri(context: Context, photoUrl: String, officerName: String): String? =
        LocalImageResolver.resolveDeoImage(context, officerName, photoUrl)
}
