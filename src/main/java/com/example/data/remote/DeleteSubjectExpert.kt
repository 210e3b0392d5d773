/*
 * Drops a subject expert from the local table and cache, then sends a remote DELETE and returns a
 * fresh sync's result.
 */
package com.example.data.remote

import com.example.data.PersonnelCache

internal suspend fun SyncRepository.deleteSubjectExpertAction(id: String): Result<Unit> {
    // An id such as "abc" or "-2" skips the local rewrite, but the raw string still goes to the
    // remote DELETE.
    val numericId = id.toIntOrNull() ?: 0
    if (numericId > 0) {
        // If getLocalSubjectExperts() is null, the table and cache end up empty.
        val currentList = getLocalSubjectExperts()?.filter { it.id != numericId } ?: emptyList()
        // Clearing and then inserting replaces the table with the filtered list.
        subjectExpertDao.clearAll()
        subjectExpertDao.insertSubjectExperts(currentList)
        PersonnelCache.saveSubjectExperts(context, currentList)
    }
    executeGasAction("DELETE", "Subject_Experts", "Serial_No_", id)
    return syncSubjectExperts()
}
