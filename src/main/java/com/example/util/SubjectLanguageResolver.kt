/*
 * Maps a subject name, plus optional unit, SLO and activity text, to one of four language codes.
 * The name is checked first for language keywords, then for medium markers, and then the content
 * text is checked for script through MultiScriptFontHelper.detectScript. If none of these match,
 * the result is English. The keyword predicates feed resolveSubjectLanguage, and
 * resolveWorldDayLanguage reuses it but maps Arabic to English.
 */
package com.example.util

object SubjectLanguageResolver {
    const val LANG_ARABIC = "ARABIC"
    const val LANG_SINDHI = "SINDHI"
    const val LANG_URDU = "URDU"
    const val LANG_ENGLISH = "ENGLISH"

    fun isArabicSubject(subjectName: String): Boolean {
        val upper = subjectName.uppercase().trim()
        // Uppercasing leaves Arabic-script characters unchanged, so those literals are matched
        // exactly as written.
        return upper.contains("ARABIC") || upper.contains("عربی") || upper.contains("عربي") || upper.contains("AL-ARABIA") || upper.contains("LISAN UL QURAN")
    }

    fun isUrduSubject(subjectName: String): Boolean {
        val upper = subjectName.uppercase().trim()
        return upper.contains("URDU") || upper.contains("اردو")
    }

    fun isSindhiSubject(subjectName: String): Boolean {
        val upper = subjectName.uppercase().trim()
        return upper.contains("SINDHI") || upper.contains("سنڌي")
    }

    fun isUrduSindhiOrArabicSubject(
        subjectName: String,
        unit: String = "",
        slos: String = "",
        activities: String = ""
    ): Boolean {
        // Name keywords short-circuit, so "Urdu Grammar" returns true without looking at the
        // content text.
        if (isUrduSubject(subjectName) || isSindhiSubject(subjectName) || isArabicSubject(subjectName)) {
            return true
        }
        // This catches names such as "Science (UM)", or Urdu-script unit text under an
        // English-looking name.
        val lang = resolveSubjectLanguage(subjectName, unit, slos, activities)
        return lang == LANG_URDU || lang == LANG_SINDHI || lang == LANG_ARABIC
    }

    fun isEnglishSubject(subjectName: String): Boolean {
        val upper = subjectName.uppercase().trim()
        return upper.contains("ENGLISH") || upper.contains("انگریزی") || upper.contains("انگريزي")
    }

    fun resolveSubjectLanguage(
        subjectName: String,
        unit: String = "",
        slos: String = "",
        activities: String = ""
    ): String {
        val upper = subjectName.uppercase().trim()
        // The check order breaks ties: "ARABIC AND URDU" resolves to ARABIC because Arabic is
        // tested first.
        if (isArabicSubject(upper)) return LANG_ARABIC
        if (isUrduSubject(upper)) return LANG_URDU
        if (isSindhiSubject(upper)) return LANG_SINDHI
        if (isEnglishSubject(upper)) return LANG_ENGLISH

        // Check explicit medium indicators in subject name
        if (upper.contains("URDU MEDIUM") || upper.contains("- UM") || upper.contains("(UM)") || upper.contains("(URDU)")) return LANG_URDU
        if (upper.contains("SINDHI MEDIUM") || upper.contains("- SM") || upper.contains("(SM)") || upper.contains("(SINDHI)")) return LANG_SINDHI
        if (upper.contains("ENGLISH MEDIUM") || upper.contains("- EM") || upper.contains("(EM)") || upper.contains("(ENGLISH)")) return LANG_ENGLISH

        // Fallback: check script of content text
        val combinedText = "$unit $slos $activities".trim()
        // Empty pieces leave only spaces, which trim removes, so script detection runs only when
        // some content text exists.
        if (combinedText.isNotBlank()) {
            val script = MultiScriptFontHelper.detectScript(combinedText)
            // Only Sindhi or Urdu script changes the answer; any other detected script falls
            // through to English.
            if (script == ScriptType.SINDHI) return LANG_SINDHI
            if (script == ScriptType.URDU) return LANG_URDU
        }

        return LANG_ENGLISH
    }

    fun resolveWorldDayLanguage(
        subjectName: String,
        unit: String = "",
        slos: String = "",
        activities: String = ""
    ): String {
        // Arabic subjects get English here instead of ARABIC.
        if (isArabicSubject(subjectName)) return LANG_ENGLISH
        val subjectLang = resolveSubjectLanguage(subjectName, unit, slos, activities)
        if (subjectLang == LANG_ARABIC) return LANG_ENGLISH
        return subjectLang
    }
}
