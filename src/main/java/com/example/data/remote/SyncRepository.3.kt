package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Save and delete operations for district education officers, district focal persons, level
// incharges, subject experts and special thanks. Each runs its work on the IO dispatcher.
class SyncRepository {

    // ==========================================
    // HIGH-END STAFF CENTER COMMANDS
    // ==========================================

    suspend fun deleteLevelIncharge(id: String): Result<Unit> = withContext(Dispatchers.IO) { deleteLevelInchargeAction(id) }
    /**
     * Returns Unit and drops whatever the action yields, so callers learn of failure only through
     * a thrown exception.
     */
    suspend fun saveSubjectExpert(item: Any) { withContext(Dispatchers.IO) { saveSubjectExpertAction(item) } }
    suspend fun deleteSubjectExpert(id: String): Result<Unit> = withContext(Dispatchers.IO) { deleteSubjectExpertAction(id) }
    suspend fun saveDistrictEducationOfficer(item: Any) { withContext(Dispatchers.IO) { saveDistrictEducationOfficerAction(item) } }

    // Deletes the row remotely, then refreshes the local list from the sheet.
    suspend fun deleteDistrictEducationOfficer(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        executeGasAction("DELETE", "DEOs", "Serial_No", id)
        // The caller gets the sync's Result; the delete call's return value is never checked, so
        // only an exception from it stops the refresh.
        syncDistrictEducationOfficers()
    }

    /**
     * Unlike the other saves, this returns the action's Result to the caller.
     */
    suspend fun saveDistrictFocalPerson(item: Any): Result<Unit> = withContext(Dispatchers.IO) { saveDistrictFocalPersonAction(item) }

    // Deletes the row remotely, then refreshes the local list from the sheet.
    suspend fun deleteDistrictFocalPerson(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        executeGasAction("DELETE", "Focal_Persons", "Serial_No", id)
        // The caller gets the focal person sync's Result, not the delete's.
        syncDistrictFocalPersons()
    }

    suspend fun saveSpecialThanks(item: Any) { withContext(Dispatchers.IO) { saveSpecialThanksAction(item) } }
}
