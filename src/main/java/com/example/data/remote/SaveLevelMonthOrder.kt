package com.example.data.remote

import com.example.data.ClassMonthOrder
import com.example.data.LevelMonthOrder
import com.example.util.AcademicUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SyncRepository.saveLevelMonthOrder(
    levelName: String, 
    customMonthOrder: String?, 
    startMonth: String
) {
    withContext(Dispatchers.IO) {
        val level = AcademicUtils.normalizeLevelName(levelName)
        // A custom order is used only if it contains a comma; a blank value or single month falls
        // back to one generated from startMonth.
        val monthOrder = if (!customMonthOrder.isNullOrBlank() && customMonthOrder.contains(",")) {
            customMonthOrder
        } else {
            AcademicUtils.generateMonthOrderFromStartMonth(startMonth)
        }
        // The start month is stored trimmed and upper-cased, e.g. " jan" becomes "JAN".
        val levelOrder = LevelMonthOrder(level, startMonth.trim().uppercase(), monthOrder)

        // GAS payload; built but not sent
        val gasData = JSONObject().apply {
            put("Level", level)
            put("Active", true)
            put("Month_Order", monthOrder)
            put("Month", startMonth.trim().uppercase())
        }

        // Update local Room database
        academicDao.insertLevelMonthOrder(levelOrder)

        // Apply the same month order to every class of the level
        val classes = AcademicUtils.getClassesForLevel(level)
        val classOrders = classes.map { ClassMonthOrder(it, monthOrder) }
        // Skips the insert when the level maps to no classes.
        if (classOrders.isNotEmpty()) {
            academicDao.insertClassMonthOrders(classOrders)
        }
    }
}
