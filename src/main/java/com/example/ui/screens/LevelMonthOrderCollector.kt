/*
 * Collects level month-order records into two Compose states, the start month and the month list,
 * resetting them to APRIL and the defaults when the record is null or its order is blank.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.LevelMonthOrder
import kotlinx.coroutines.flow.FlowCollector

class LevelMonthOrderCollector(
    private val defaultMonths: List<String>,
    private val selectedStartMonth: MutableState<String>,
    private val currentOrder: MutableState<List<String>>
) : FlowCollector<LevelMonthOrder?> {
    override suspend fun emit(levelOrder: LevelMonthOrder?) {
        if (levelOrder != null && levelOrder.monthOrder.isNotBlank()) {
            // A record with an order but a blank start month still falls back to APRIL.
            selectedStartMonth.value = levelOrder.startMonth.ifBlank { "APRIL" }
            currentOrder.value = levelOrder.monthOrder.split(",").map { it.trim().uppercase() }
        } else {
            selectedStartMonth.value = "APRIL"
            currentOrder.value = defaultMonths
        }
    }
}
