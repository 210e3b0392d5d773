/*
 * Marks a stretch of text, from start to end, with its script.
 */
package com.example.util

data class ScriptSpan(
    val start: Int,
    val end: Int,
    val scriptType: ScriptType
)
