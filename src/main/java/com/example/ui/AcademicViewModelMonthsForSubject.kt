package com.example.ui

import com.example.data.AcademicData
import com.example.data.ClassMonthOrder
import com.example.data.LevelMonthOrder
import com.example.util.AcademicUtils

/**
 * Returns the given data with duplicate months removed, sorted by the resolved month order.
 */
internal fun sortMonthsForSubject(
    list: List<AcademicData>,
    levelOrder: LevelMonthOrder?,
    classOrder: ClassMonthOrder?
): List<AcademicData> {
    // 1. Remove duplicate months using trimmed + UPPERCASE key comparison
    val seen = mutableSetOf<String>()
    val uniqueList = list.filter { data ->
        val key = data.month.trim().uppercase()
        // add returns false for a repeated key, so the first occurrence wins and input order is
        // kept.
        seen.add(key)
    }

    // 2. Resolve month order list according to fallback priority
    // Priority 1: level monthOrder
    // Priority 2: class monthOrder
    // Priority 3: generated order starting at APRIL
    val finalMonthOrderString = when {
        // A blank level order falls through to the class order, the same as a null one.
        levelOrder != null && levelOrder.monthOrder.isNotBlank() -> levelOrder.monthOrder
        classOrder != null && classOrder.monthOrder.isNotBlank() -> classOrder.monthOrder
        else -> AcademicUtils.generateMonthOrderFromStartMonth("APRIL")
    }

    // e.g. "JAN, feb" maps JAN to 0 and FEB to 1; a month listed twice keeps its last index.
    val orderMap = finalMonthOrderString.split(",")
        .map { it.trim().uppercase() }
        .withIndex()
        .associate { it.value to it.index }

    // 3. Sort unique list by index, with unknown months placed at the end
    return uniqueList.sortedBy { data ->
        orderMap[data.month.trim().uppercase()] ?: Int.MAX_VALUE
    }
}
