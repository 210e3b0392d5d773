/*
 * Builds a JSON payload from a DistrictFocalPerson, sends it as an EDIT to the Focal_Persons
 * category keyed on Serial_No, then re-syncs district focal persons, all on the IO dispatcher.
 */
package com.example.data.remote

import com.example.data.DistrictFocalPerson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SyncRepository.saveDistrictFocalPersonAction(item: Any?): Result<Unit> = withContext(Dispatchers.IO) {
    val gasData = JSONObject().apply {
        if (item is DistrictFocalPerson) {
            put("Serial_No", item.id)
            put("Name", item.name)
            put("Designation", item.role ?: "")
            put("District", item.district)
            put("Direct_CDN_URL__lh3_", item.photoFileName)
        }
    }
    // For any other input, including null, the payload stays empty and the key sent is "0".
    val id = if (item is DistrictFocalPerson) item.id.toString() else "0"
    // A failed edit throws before the refresh
    executeGasAction(action = "EDIT", category = "Focal_Persons", keyColumn = "Serial_No", keyValue = id, payload = gasData)
    syncDistrictFocalPersons()
}
