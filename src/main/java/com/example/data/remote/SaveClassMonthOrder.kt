package com.example.data.remote

import com.example.data.ClassMonthOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun SyncRepository.saveClassMonthOrder(order: Any) {
    withContext(Dispatchers.IO) {
        // Other types are ignored.
        if (order is ClassMonthOrder) {
            val jsonData = JSONObject().apply {
                put("Level", order.className)
                put("Active", true)
                put("Month_Order", order.monthOrder)
                // Takes the first comma-separated entry. For example, "MAY,JUNE" gives "MAY".
                put("Month", order.monthOrder.split(",").firstOrNull() ?: "APRIL")
            }
            // The payload is built but only the local table is updated here
            academicDao.insertClassMonthOrder(order)
        }
    }
}
