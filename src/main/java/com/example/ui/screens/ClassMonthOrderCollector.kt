/*
 * Turns each emitted class month-order record into a month list held in Compose state, or into the
 * default months when the record is null or its order is blank.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.ClassMonthOrder
import kotlinx.coroutines.flow.FlowCollector

class ClassMonthOrderCollector(
    private val defaultMonths: List<String>,
    private val currentOrder: MutableState<List<String>>
) : FlowCollector<ClassMonthOrder?> {
    override suspend fun emit(classOrder: ClassMonthOrder?) {
        if (classOrder != null && classOrder.monthOrder.isNotBlank()) {
            // A stored value such as "jan, feb" becomes ["JAN", "FEB"].
            currentOrder.value = classOrder.monthOrder.split(",").map { it.trim().uppercase() }
        } else {
            currentOrder.value = defaultMonths
        }
    }
}
