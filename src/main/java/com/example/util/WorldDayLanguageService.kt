/*
 * Picks a target language label, "URDU", "SINDHI" or "ENGLISH", for World Day content and turns
 * that label into a block of prompt instructions. resolveLanguage first matches keywords in the
 * upper-cased subject name, then falls back to script detection over the unit, SLO and activity
 * text, and returns English when nothing else matches. getPromptInstructionsForSubject chains
 * resolution and instruction lookup; the object holds no state, so calls can run in any order.
 */
package com.example.util

import java.util.Locale

object WorldDayLanguageService {

    fun resolveLanguage(
        subjectName: String,
        unit: String = "",
        slos: String = "",
        activities: String = ""
    ): String {
        // Locale.ROOT keeps upper-casing the same on every device locale; keywords in non-Latin
        // script have no case and pass through unchanged.
        val subjectUpper = subjectName.uppercase(Locale.ROOT).trim()

        // 1. Arabic & Al-Arabia subjects always resolve to English
        if (isArabicSubject(subjectUpper)) {
            return "ENGLISH"
        }

        // 2. Explicit subject matching
        if (isUrduSubject(subjectUpper)) {
            return "URDU"
        }
        if (isSindhiSubject(subjectUpper)) {
            return "SINDHI"
        }
        if (isEnglishSubject(subjectUpper)) {
            return "ENGLISH"
        }

        // 3. Fallback: detect script from the combined text of unit, slos, and activities
        val bodyText = "$unit $slos $activities".trim()
        if (bodyText.isNotBlank()) {
            // Only SINDHI, URDU and ARABIC results are acted on; any other ScriptType falls
            // through to English.
            val scriptType = MultiScriptFontHelper.detectScript(bodyText)
            if (scriptType == ScriptType.SINDHI) {
                return "SINDHI"
            }
            if (scriptType == ScriptType.URDU) {
                return "URDU"
            }
            // Arabic-script body text maps to English, matching the subject rule in step 1.
            if (scriptType == ScriptType.ARABIC) {
                return "ENGLISH"
            }
        }

        // 4. Default to English
        return "ENGLISH"
    }

    /**
     * Gives the same result as resolveLanguage for the same arguments.
     */
    fun resolveRequiredLanguage(
        subjectName: String,
        unit: String = "",
        slos: String = "",
        activities: String = ""
    ): String {
        return resolveLanguage(subjectName, unit, slos, activities)
    }

    /**
     * These are plain substring tests, so callers must pass the upper-cased name; lower-case input
     * misses the Latin keywords.
     */
    fun isArabicSubject(subjectUpper: String): Boolean {
        return subjectUpper.contains("ARABIC") ||
               subjectUpper.contains("عربی") ||
               subjectUpper.contains("عربي") ||
               subjectUpper.contains("AL-ARABIA") ||
               subjectUpper.contains("LISAN UL QURAN")
    }

    /**
     * Short codes such as "- UM" or "(UM)" match anywhere in the name, so "MATHS - UM" yields
     * true.
     */
    fun isUrduSubject(subjectUpper: String): Boolean {
        return subjectUpper.contains("URDU") ||
               subjectUpper.contains("اردو") ||
               subjectUpper.contains("URDU MEDIUM") ||
               subjectUpper.contains("- UM") ||
               subjectUpper.contains("(UM)") ||
               subjectUpper.contains("(URDU)")
    }

    fun isSindhiSubject(subjectUpper: String): Boolean {
        return subjectUpper.contains("SINDHI") ||
               subjectUpper.contains("سنڌي") ||
               subjectUpper.contains("SINDHI MEDIUM") ||
               subjectUpper.contains("- SM") ||
               subjectUpper.contains("(SM)") ||
               subjectUpper.contains("(SINDHI)")
    }

    fun isEnglishSubject(subjectUpper: String): Boolean {
        return subjectUpper.contains("ENGLISH") ||
               subjectUpper.contains("انگریزی") ||
               subjectUpper.contains("انگريزي") ||
               subjectUpper.contains("ENGLISH MEDIUM") ||
               subjectUpper.contains("- EM") ||
               subjectUpper.contains("(EM)") ||
               subjectUpper.contains("(ENGLISH)")
    }

    /**
     * Matching is exact and case-sensitive: only "URDU" and "SINDHI" get their own blocks, and any
     * other string, including "urdu" or "", gets the English block. trimIndent drops the blank
     * first line after each opening quote.
     */
    fun getPromptInstructions(resolvedLanguage: String): String {
        return when (resolvedLanguage) {
            "URDU" -> """
- LANGUAGE DIRECTIVE: Target Language is strictly URDU (اردو).
- All generated explanatory fields MUST be in natural, academically appropriate Urdu.
- 'localizedTitle': Exact Urdu title for the observance (e.g., 'عالمی یومِ صحت', 'عالمی یومِ خواندگی').
- 'importance': Educational importance written completely in Urdu.
- 'curricularConnection': 1-2 sentence curriculum tie written completely in Urdu.
- 'suggestedActivity': Age-appropriate school activity written completely in Urdu.
- Do NOT use English, Roman Urdu, or Hindi words.""".trimIndent()
            "SINDHI" -> """
- LANGUAGE DIRECTIVE: Target Language is strictly SINDHI (سنڌي).
- All generated explanatory fields MUST be in natural, grammatically correct Sindhi.
- 'localizedTitle': Exact Sindhi title for the observance (e.g., 'صحت جو عالمي ڏينهن', 'خواندگي جو عالمي ڏينهن').
- 'importance': Educational importance written completely in Sindhi.
- 'curricularConnection': 1-2 sentence curriculum tie written completely in Sindhi.
- 'suggestedActivity': Age-appropriate school activity written completely in Sindhi.
- Do NOT use English, Urdu, or Roman Sindhi.""".trimIndent()
            else -> """
- LANGUAGE DIRECTIVE: Target Language is strictly ENGLISH.
- Note: For Arabic subjects, World Day content must ALWAYS be generated in English.
- All generated explanatory fields MUST be in clear, academic English.
- 'localizedTitle': English observance title (e.g., 'World Health Day', 'International Literacy Day').
- 'importance': Educational importance in English.
- 'curricularConnection': 1-2 sentence curriculum tie in English.
- 'suggestedActivity': Age-appropriate school activity in English.
- Do NOT use Arabic, Urdu, or Sindhi script.""".trimIndent()
        }
    }

    /**
     * Equivalent to getPromptInstructions(resolveLanguage(...)) with the same defaults, so unit,
     * SLO and activity text only matter when the subject name matches no keyword.
     */
    fun getPromptInstructionsForSubject(
        subjectName: String,
        unit: String = "",
        slos: String = "",
        activities: String = ""
    ): String {
        val lang = resolveLanguage(subjectName, unit, slos, activities)
        return getPromptInstructions(lang)
    }
}
