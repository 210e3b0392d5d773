/*
 * Sends a DistrictEducationOfficer edit through executeGasAction on the IO dispatcher, then calls
 * syncDistrictEducationOfficers; items of other types do nothing.
 */
package com.example.data.remote

import com.example.data.DistrictEducationOfficer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun SyncRepository.saveDistrictEducationOfficerAction(item: Any) {
    withContext(Dispatchers.IO) {
        if (item is DistrictEducationOfficer) {
            val jsonData = JSONObject().apply {
                put("Serial_No", item.id)
                put("Name", item.name)
                put("Designation", item.designation)
                put("District", item.district)
                put("Direct_CDN_URL__lh3_", item.photoUrl)
            }
            // The id serves as both the Serial_No value and, as text, the key selecting which DEOs
            // record to edit.
            executeGasAction("EDIT", "DEOs", "Serial_No", item.id.toString(), jsonData)
            syncDistrictEducationOfficers()
        }
    }
}
