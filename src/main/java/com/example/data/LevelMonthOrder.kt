/*
 * Pairs a level name with its start month and month order, all held as plain strings.
 */
package com.example.data

data class LevelMonthOrder(
    val levelName: String,
    val startMonth: String,
    val monthOrder: String
)
