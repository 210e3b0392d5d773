package com.example.ui

import kotlinx.coroutines.flow.FlowCollector

internal class TrimmedNamesCollector(
    private val downstream: FlowCollector<List<String>>
) : FlowCollector<List<String>> {
    /**
     * Trim runs first, so [" a", "a ", " "] becomes ["a"]; distinct keeps first-seen order.
     */
    override suspend fun emit(value: List<String>) {
        downstream.emit(
            value.map { it.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
        )
    }
}
