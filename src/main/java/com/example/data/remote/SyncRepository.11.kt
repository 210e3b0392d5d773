package com.example.data.remote

import android.content.Context
import android.util.Log
import com.example.util.AcademicUtils
import com.example.util.GoogleAppsScriptHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepository(private val context: Context) {
    private val TAG = "SyncRepository"

    // Downloads the monthly academic year dataset, saves the month order for each level and falls
    // back to the default level month orders when the download or the processing fails.
    suspend fun syncMonthlyAcademicYear(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val result = GoogleAppsScriptHelper.fetchData("Monthly_Academic_Year", context)
            if (result.isFailure) {
                seedDefaultLevelMonthOrders()
                return@withContext Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Monthly_Academic_Year"))
            }

            val jsonList = result.getOrNull() ?: emptyList()
            // An empty download returns failure without seeding defaults, so month orders already
            // stored stay untouched. A failed fetch above seeds defaults instead.
            if (jsonList.isEmpty()) {
                return@withContext Result.failure(Exception("Downloaded Monthly Academic Year dataset is empty. Keeping existing offline data."))
            }

            // Group single-month rows by canonical level
            val levelRowsMap = mutableMapOf<String, MutableList<Triple<Int, String, String>>>()
            // Triple(monthOrderNumber, monthName, academicYear)

            for (obj in jsonList) {
                // The first non-empty value among these keys is used.
                val levelRaw = obj.optString("Level", "")
                    .ifEmpty { obj.optString("level", "") }
                    .ifEmpty { obj.optString("Level Name", "") }
                    .ifEmpty { obj.optString("Category", "") }
                    .ifEmpty { obj.optString("Class Level", "") }
                if (levelRaw.isBlank()) continue

                val levelName = AcademicUtils.normalizeLevelName(levelRaw)
                val activeObj = obj.opt("Active") ?: obj.opt("active")
                // A missing Active value, a blank string or an unrecognised type counts as active.
                // A string is active only when it is "true" or "yes" (any case) or "1". A number
                // is active when it is non-zero.
                val activeStr = when (activeObj) {
                    is Boolean -> activeObj
                    is Number -> activeObj.toInt() != 0
                    is String -> activeObj.isBlank() || activeObj.equals("true", true) || activeObj == "1" || activeObj.equals("yes", true)
                    else -> true
                }

                if (!activeStr) continue

                val monthOrderStr = obj.optString("Month_Order", "")
                    .ifEmpty { obj.optString("monthOrder", "") }
                    .ifEmpty { obj.optString("Month Order", "") }
                    .ifEmpty { obj.optString("order", "") }
                    .ifEmpty { obj.optString("Order", "") }
                    .ifEmpty { obj.optString("Sequence", "") }
                val monthName = obj.optString("Month", "")
                    .ifEmpty { obj.optString("month", "") }
                    .ifEmpty { obj.optString("Month_Name", "") }
                    .ifEmpty { obj.optString("Month Name", "") }
                val academicYear = obj.optString("Academic_Year", "")
                    .ifEmpty { obj.optString("academicYear", "") }
                    .ifEmpty { obj.optString("Academic Year", "") }
                    .ifEmpty { "2026-27" }

                // If Month_Order contains comma-separated sequence, save it directly
                if (monthOrderStr.contains(",")) {
                    // A comma-separated order is saved as given. Its start month is the row's
                    // month name, or else the first entry of that list.
                    val startMonth = monthName.ifBlank { monthOrderStr.split(",").firstOrNull() ?: "APRIL" }
                    saveLevelMonthOrder(levelName, startMonth, monthOrderStr)
                } else {
                    // A missing or non-numeric order becomes 99, so that row sorts after numbered
                    // rows. Rows without a month name are dropped.
                    val orderInt = monthOrderStr.toIntOrNull() ?: 99
                    if (monthName.isNotBlank()) {
                        val list = levelRowsMap.getOrPut(levelName) { mutableListOf() }
                        list.add(Triple(orderInt, monthName.trim(), academicYear))
                    }
                }
            }

            // Derive the full month sequence for each level from its single-month rows
            val processedLevels = mutableSetOf<String>()
            for ((level, rows) in levelRowsMap) {
                // sortedBy is stable, so rows with equal order numbers keep their download order.
                val sortedMonths = rows.sortedBy { it.first }.map { it.second }
                val fullSequence = AcademicUtils.complete12MonthSequence(sortedMonths)
                val startMonth = fullSequence.firstOrNull() ?: "APRIL"
                saveLevelMonthOrder(level, startMonth, fullSequence.joinToString(","))
                processedLevels.add(level)
            }

            // Give standard levels not covered by the download a default month order when none is stored
            val allDefaultLevels = listOf("Primary", "Elementary", "Secondary", "Higher Secondary")
            // processedLevels holds only levels built from single-month rows. Levels saved from a
            // comma list still go through the stored-value check.
            for (lvl in allDefaultLevels) {
                if (!processedLevels.contains(lvl)) {
                    val existing = academicDao.getLevelMonthOrderSync(lvl)
                    if (existing == null || existing.monthOrder.isBlank()) {
                        val defaultSeq = AcademicUtils.generateMonthOrderFromStartMonth("APRIL")
                        saveLevelMonthOrder(lvl, "APRIL", defaultSeq)
                    }
                }
            }

            Result.success(Unit)
        } catch (e: Exception) {
            // Any exception seeds defaults. Levels saved before the exception are not rolled back.
            Log.e(TAG, "Error syncing Monthly_Academic_Year", e)
            seedDefaultLevelMonthOrders()
            Result.failure(e)
        }
    }
}
