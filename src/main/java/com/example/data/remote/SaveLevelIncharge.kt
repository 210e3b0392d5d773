/*
 * Saves an edited LevelIncharge in order to Room, to the PersonnelCache list and to the remote GAS
 * sheet, then re-syncs level incharges on the IO dispatcher; input of any other type returns
 * without doing anything.
 */
package com.example.data.remote

import com.example.data.LevelIncharge
import com.example.data.PersonnelCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SyncRepository.saveLevelIncharge(item: Any?) {
    withContext(Dispatchers.IO) {
        if (item !is LevelIncharge) return@withContext

        // 1. Update Room (Local)
        levelInchargeDao.insertLevelIncharges(listOf(item))

        // 2. Update cache
        val currentList = getLocalLevelIncharges()?.toMutableList() ?: mutableListOf()
        // This upsert by id keeps list order: an id found at index 2 is overwritten in place, and
        // an unknown id is appended.
        val idx = currentList.indexOfFirst { it.id == item.id }
        if (idx >= 0) currentList[idx] = item else currentList.add(item)
        PersonnelCache.saveLevelIncharges(context, currentList)

        // 3. Send to GAS - both key labels are included
        val gasData = JSONObject().apply {
            put("Serial_No_", item.id)
            put("Serial_No", item.id)
            put("Name", item.fullName)
            put("Level", item.level)
            put("Drive_Preview_Link", item.imagePath)
            put("Direct_CDN_URL__lh3_", item.imagePath)
        }
        // The key column uses the underscored label, matching Serial_No_ in the payload.
        executeGasAction(action = "EDIT", category = "Level_Incharges", keyColumn = "Serial_No_", keyValue = item.id.toString(), payload = gasData)
        syncLevelIncharges()
    }
}
