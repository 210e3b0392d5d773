/*
 * Sorts academic entries by month, following a comma-separated month order taken from the level,
 * the class or an April-start default.
 */
package com.example.data

import com.example.util.AcademicUtils

class MonthsForSubjectSorter {
    suspend fun sort(
        list: List<AcademicData>,
        levelOrder: LevelMonthOrder?,
        classOrder: ClassMonthOrder?
    ): List<AcademicData> {
        // Level order wins over class order, and a blank order string falls through to the next
        // option.
        val rawOrder = when {
            levelOrder != null  && levelOrder.monthOrder.isNotBlank()  -> levelOrder.monthOrder
            classOrder != null  && classOrder.monthOrder.isNotBlank()  -> classOrder.monthOrder
            else -> AcademicUtils.generateMonthOrderFromStartMonth("APRIL")
        }
        
        // Create order map (index = position of the month in the order)
        val months = rawOrder.split(",")
            .map { it.trim().uppercase() }
        // A duplicate month keeps its last index; for example, "APRIL, may" maps to APRIL=0 and
        // MAY=1.
        val orderMap = months.mapIndexed { i, m -> m to i }.toMap()
        
        // Sort list by month order
        return list.sortedWith(MonthOrderComparator(orderMap))
    }
}
