/*
 * Finds the script of a text, giving LATIN for blank input and passing other text to
 * MultiScriptFontHelper.detectScript. The three public regexes are character-class patterns.
 */
package com.example.util

object ScriptDetector {

    val sindhiRegex = Regex("[\\u067B\\u067A\\u067D\\u067F\\u0680\\u0683\\u0684\\u0687\\u068A\\u068D\\u068F\\u0699\\u06A6\\u06AA\\u06B1\\u06B3\\u06BB]")
    val urduRegex = Regex("[\\u0679\\u0688\\u0691\\u06BA\\u06BE\\u06C1\\u06D2\\u06D3\\u06D4]")
    val arabicRegex = Regex("[\\u0600-\\u06FF]")

    fun detectScript(text: String): ScriptType {
        if (text.isBlank()) return ScriptType.LATIN
        return MultiScriptFontHelper.detectScript(text)
    }
}
