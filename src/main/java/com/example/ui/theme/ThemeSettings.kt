/*
 * Holds one theme configuration as plain values with defaults; colors are hex strings, and
 * updatedAt defaults to the time each instance is built.
 */
package com.example.ui.theme

data class ThemeSettings(
    val themeName: String = "Default",
    val mode: String = "System",
    val primaryTextColor: String = "#0F172A",
    val secondaryTextColor: String = "#475569",
    val accentTextColor: String = "#0D47A1",
    val isBold: Boolean = false,
    val isItalic: Boolean = false,
    val isUnderline: Boolean = false,
    val textAlignment: String = "Left",
    val fontScale: Float = 1.0f,
    val updatedAt: Long = System.currentTimeMillis(),
    val version: Int = 1
)
