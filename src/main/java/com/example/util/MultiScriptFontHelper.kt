package com.example.util

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily

/**
 * Helper extension for applying multi-script font styles to an AnnotatedString,
 * optionally based on the subject name.
 */
fun AnnotatedString.withMultiScriptFonts(
    subjectName: String? = null,
    isPlanContent: Boolean = false
): AnnotatedString {
    return MultiScriptFontHelper.applyMultiScriptFontStyles(this, subjectName, isPlanContent)
}

/**
 * Helper extension for applying multi-script font styles from a CharSequence.
 */
fun CharSequence.withMultiScriptFonts(
    subjectName: String? = null,
    isPlanContent: Boolean = false
): AnnotatedString {
    // Goes through toString, so only the characters carry over; the new AnnotatedString starts
    // with no styles before script fonts are applied.
    return MultiScriptFontHelper.applyMultiScriptFontStyles(
        AnnotatedString(this.toString()),
        subjectName,
        isPlanContent
    )
}

/**
 * Extension to determine the script type of any text.
 */
fun CharSequence?.detectScript(): ScriptType {
    // The receiver may be null; it is passed on unchanged.
    return MultiScriptFontHelper.detectScript(this)
}

/**
 * Extension to find the font family for the given text content.
 */
fun CharSequence?.getScriptFontFamily(subjectName: String? = null): FontFamily {
    // A null receiver or subjectName is forwarded as is.
    return MultiScriptFontHelper.getFontFamilyForText(this, subjectName)
}
