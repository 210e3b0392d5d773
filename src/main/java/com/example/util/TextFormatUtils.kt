package com.example.util

import androidx.compose.ui.text.AnnotatedString

fun AnnotatedString.enforceStrictBoldOnly(): AnnotatedString =
    TextFormatUtils.enforceStrictBoldOnly(this)

/**
 * The receiver may be null; parseFormattedText receives it unchanged.
 */
fun String?.parseFormattedTextToAnnotatedString(): AnnotatedString =
    TextFormatUtils.parseFormattedText(this)
