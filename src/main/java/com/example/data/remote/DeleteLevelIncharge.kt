/*
 * Drops a level incharge from the local table and cache, then sends a remote DELETE and returns a
 * fresh sync's result.
 */
package com.example.data.remote

import com.example.data.PersonnelCache

internal suspend fun SyncRepository.deleteLevelInchargeAction(id: String): Result<Unit> {
    // A non-numeric id becomes 0, which skips the local rewrite but still sends the remote DELETE.
    val numericId = id.toIntOrNull() ?: 0
    if (numericId > 0) {
        // If getLocalLevelIncharges() is null, the table and cache end up empty.
        val currentList = getLocalLevelIncharges()?.filter { it.id != numericId } ?: emptyList()
        // Clearing and then inserting replaces the table with the filtered list.
        levelInchargeDao.clearAll()
        levelInchargeDao.insertLevelIncharges(currentList)
        PersonnelCache.saveLevelIncharges(context, currentList)
    }
    executeGasAction("DELETE", "Level_Incharges", "Serial_No_", id)
    return syncLevelIncharges()
}
