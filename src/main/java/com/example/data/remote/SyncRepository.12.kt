package com.example.data.remote

import com.example.util.AcademicUtils

// This file holds part of the SyncRepository class. It shows the routine that seeds default
// month orders for the standard school levels, saving one where none is stored yet.
// Members used here but declared elsewhere in the class:
//   fun getAcademicDao(): AcademicDao
//   suspend fun saveLevelMonthOrder(levelName: String, startMonth: String, customMonthOrder: String)
class SyncRepository {

    // Seeding default level month orders locally
    private suspend fun seedDefaultLevelMonthOrders() {
        // These names are the lookup keys passed to the DAO.
        val standardLevels = listOf("Primary", "Elementary", "Secondary", "Higher Secondary")
        for (lvl in standardLevels) {
            val existing = getAcademicDao().getLevelMonthOrderSync(lvl)
            // Only missing or blank orders get the April default, so a stored non-blank order is
            // never overwritten and rerunning this does nothing.
            if (existing == null || existing.monthOrder.isBlank()) {
                val defaultSeq = AcademicUtils.generateMonthOrderFromStartMonth("APRIL")
                saveLevelMonthOrder(lvl, "APRIL", defaultSeq)
            }
        }
    }

}
