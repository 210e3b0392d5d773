/*
 * Saves a SubjectExpert locally first, both in the DAO and in the PersonnelCache list, then sends
 * an EDIT on the "Subject_Experts" sheet keyed by Serial_No_ and re-syncs.
 */
package com.example.data.remote

import com.example.data.PersonnelCache
import com.example.data.SubjectExpert
import org.json.JSONObject

internal suspend fun SyncRepository.saveSubjectExpertAction(item: Any?) {
    if (item is SubjectExpert) {
        subjectExpertDao.insertSubjectExperts(listOf(item))

        // Replace or append the expert in the locally cached list
        val updatedList = (getLocalSubjectExperts() ?: emptyList()).toMutableList()
        // Matching by id keeps list order: id 3 in [1,3,5] replaces index 1, while id 7 is
        // appended.
        val idx = updatedList.indexOfFirst { it.id == item.id }
        if (idx >= 0) {
            updatedList[idx] = item
        } else {
            updatedList.add(item)
        }
        PersonnelCache.saveSubjectExperts(context, updatedList)

        val fields = JSONObject().apply {
            put("Serial_No_", item.id)
            // The id fills both serial columns, and imagePath fills both link columns.
            put("Serial_No", item.id)
            put("Name", item.fullName)
            put("Subject", item.subject)
            put("Drive_Preview_Link", item.imagePath)
            put("Direct_CDN_URL__lh3_", item.imagePath)
        }

        executeGasAction("EDIT", "Subject_Experts", "Serial_No_", item.id.toString(), fields)
        syncSubjectExperts()
    }
}
