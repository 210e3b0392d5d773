/*
 * Pairs a class name with its month order string.
 */
package com.example.data

data class ClassMonthOrder(
    val className: String,
    val monthOrder: String
)
