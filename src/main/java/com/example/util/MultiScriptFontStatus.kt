/*
 * Records which of three script fonts are available and lists missing font names.
 */
package com.example.util

data class MultiScriptFontStatus(
    val jameelNooriNastaleeqAvailable: Boolean,
    val mbLateefiAvailable: Boolean,
    val notoNaskhArabicAvailable: Boolean,
    val missingFonts: List<String>
) {
    /**
     * Derived from missingFonts alone; the three Boolean flags are not checked.
     */
    val allFontsAvailable: Boolean get() = missingFonts.isEmpty()
}
