package com.example.data.remote

import com.example.data.DistrictEducationOfficer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SyncRepository.saveDistrictFocalPerson(item: Any?): Result<Unit> = withContext(Dispatchers.IO) {
    val gasData = JSONObject().apply {
        if (item is DistrictEducationOfficer) {
            put("Serial_No", item.id)
            put("Name", item.name)
            put("Designation", item.designation)
            put("District", item.district)
            put("Direct_CDN_URL__lh3_", item.photoUrl)
        }
    }
    // Any other item type still sends an EDIT, keyed "0" with an empty payload.
    val id = if (item is DistrictEducationOfficer) item.id.toString() else "0"
    // The result of the edit is not checked; the refreshed list decides the outcome
    executeGasAction(action = "EDIT", entityName = "Focal_Persons", keyField = "Serial_No", keyValue = id, data = gasData)
    // The function's Result comes from this refresh, not from the edit above.
    syncDistrictFocalPersons()
}
