package com.example.util

import com.example.data.MasterCalendarObservance
import com.example.data.ObservanceKnowledgeBase

object MultilingualDayRecognitionEngine {

    /**
     * Fully normalizes scripts, diacritics, honorific symbols, tatweel, and parenthetical letter forms.
     */
    fun normalizeMultilingualText(text: String): String {
        // Blank input short-circuits to an empty string before any regex work.
        if (text.isBlank()) return ""

        // 1. Lowercase standard characters
        var s = text.lowercase()

        // 2. Strip honorifics and expansions FIRST so we don't accidentally merge separated brackets
        // Expanded multi-script honorific removal (Sal Allahu Alaihi Wassallam, Sallallahu Alayhi Wa Aalihi Wasallam, etc.)
        s = Regex("\\(?ﷺ\\)?|صلى الله عليه وسلم|صلی اللہ علیہ والہ وسلم|\\([صعر]\\)|\\(رض\\)|\\(رح\\)|\\(ع\\)|\\(ص\\)|\\(رضی اللہ عنہ\\)|\\(رحمتہ اللہ علیہ\\)|\\(علیہ السلام\\)|رضی اللہ عنہا|رضی اللہ عنہ|رحمتہ اللہ علیہ|علیہ السلام|\\(ra\\)|\\(saw\\)|\\(pbuh\\)|\\(as\\)|\\(rh\\)")
            .replace(s, " ")
            .replace("ـ", "") // Strip tatweel (stretched letters)

        // 3. Remove explicit punctuation including Arabic punctuation symbols and quotation marks
        s = Regex("[\\u060C\\u061B\\u061F\\u06D4\\u066A-\\u066D\\uFD3E\\uFD3F\\.,;:?!_—–\\-\\(\\)\\[\\]\\{\\}\\\"\\'\\‘\\’\\“\\”«»/\\\\\\|\\*\\+•◦▪▫#~@\\$%^&=]").replace(s, " ")

        // 4. Remove Arabic Diacritics (Tashkeel/Harakat) and Quranic Marks
        s = Regex("[\\u064B-\\u065F\\u0670\\u0618-\\u061A]").replace(s, "")

        // 5. Strip invisible Unicode joiner/zero-width characters and directional markers
        s = Regex("[\\u200C\\u200D\\uFEFF\\u200E\\u200F\\u202A-\\u202E]").replace(s, "")

        // 6. Convert Eastern Arabic and Urdu Digits to standard Western Digits (0-9)
        s = s.replace('۰', '0').replace('٠', '0')
            .replace('۱', '1').replace('١', '1')
            .replace('۲', '2').replace('٢', '2')
            .replace('۳', '3').replace('٣', '3')
            .replace('۴', '4').replace('٤', '4')
            .replace('۵', '5').replace('٥', '5')
            .replace('۶', '6').replace('٦', '6')
            .replace('۷', '7').replace('٧', '7')
            .replace('۸', '8').replace('٨', '8')
            .replace('۹', '9').replace('٩', '9')

        // 7. Normalize Alef variants to bare Alef (إ, أ, آ, ٱ -> ا)
        s = s.replace('إ', 'ا').replace('أ', 'ا').replace('آ', 'ا').replace('ٱ', 'ا')

        // 8. Normalize Persian & Arabic variations of Yeh/Kaf/Heh for matching
        s = s.replace('ي', 'ی').replace('ى', 'ی') // Unify Arabic Yeh with Urdu/Persian Yeh
            .replace('ك', 'ک')                   // Unify Arabic Kaf with Urdu/Persian Ke
            .replace('ھ', 'ه')                   // Heh Doachashmee to Standard Heh
            .replace('ہ', 'ه')                   // Heh Goal to standard Heh
            .replace('ۂ', 'ه')                   // Heh with Hamza Above to standard Heh

        // 9. Clean multiple spaces and trim
        s = Regex("\\s+").replace(s, " ").trim()

        // Output is lowercase, punctuation-free and single-spaced, e.g. "World  Nurse-Day!"
        // becomes "world nurse day".
        return s
    }

    /**
     * Core direct Global Match:
     * Scans multi-script / diacritic / punctuation-wrapped text and returns the clean title
     * of the first observance whose aliases or title appear in it.
     */
    fun matchStandardizedWorldDay(text: String, observances: List<MasterCalendarObservance> = ObservanceKnowledgeBase.allObservances.map { it.toMasterCalendarObservance() }): String? {
        if (text.isBlank()) return null
        val normInput = normalizeMultilingualText(text)
        // Text made only of punctuation or honorifics normalizes to nothing, so it is checked
        // again after normalization.
        if (normInput.isBlank()) return null

        // The first observance in list order wins, so list order decides the result when several
        // match.
        for (obs in observances) {
            val cleanTitle = AcademicConnectionMatcher.cleanDayName(obs.dayObservance)
            // Extract all multilingual aliases and English names for this observance
            val aliases = MultilingualDayAliasRegistry.getAllAliasesForObservance(obs.id, obs.dayObservance)

            for (alias in aliases) {
                // Aliases go through the same normalization as the input so both sides compare in
                // one form; aliases that normalize to nothing are skipped.
                val normAlias = normalizeMultilingualText(alias)
                if (normAlias.isNotBlank() && AcademicConnectionMatcher.containsExactWordOrPhrase(normInput, normAlias, "Helper")) {
                    // Returns the observance's clean title, not the alias that matched.
                    return cleanTitle
                }
            }

            // Check the primary clean title name as well
            val normClean = normalizeMultilingualText(cleanTitle)
            // The title is checked only after every alias of this observance has failed.
            if (normClean.isNotBlank() && AcademicConnectionMatcher.containsExactWordOrPhrase(normInput, normClean, "Helper")) {
                return cleanTitle
            }
        }
        return null
    }

    /**
     * Recognizes day names/dates/curricular meanings in normalized multi-language text.
     * A date match alone is not enough; it must be backed by a curricular phrase.
     */
    fun recognizeDayInText(normalizedText: String, profile: AcademicConnectionMatcher.ObservanceSearchProfile, contextName: String): String? {
        // Expects text that is already normalized; it is not normalized here.
        if (normalizedText.isBlank()) return null

        // 1. Full day names match (e.g. "Nurse Day")
        val nameMatch = profile.dayNames.firstOrNull { AcademicConnectionMatcher.containsExactWordOrPhrase(normalizedText, it, contextName) }
        // A full day name takes priority over any date evidence.
        if (nameMatch != null) return nameMatch

        // 2. Specific holiday dates match (e.g. "12 May", "مئی 12")
        val validDateTokens = profile.dateTokens.filter { it.contains(" ") && it.length > 2 }
        val matchedDate = validDateTokens.firstOrNull { AcademicConnectionMatcher.containsExactWordOrPhrase(normalizedText, it, "$contextName Date") }
        
        // A date alone never returns a result; without a curricular phrase the result is null.
        if (matchedDate != null) {
            // Require specific curricular phrases or school topic cues
            val curricularMatch = profile.curricularPhrases.firstOrNull { AcademicConnectionMatcher.containsExactWordOrPhrase(normalizedText, it, "$contextName Curricular Context") }
            if (curricularMatch != null) {
                // Returns the matched curricular phrase, not the date token.
                return curricularMatch
            }
        }

        return null
    }
}
