/*
 * Chooses Arabic, Urdu, Sindhi or default fonts for stretches of text and applies them as
 * font-family spans on an AnnotatedString. The extension functions forward to the
 * MultiScriptFontHelper object. Its applyMultiScriptFontStyles calls segmentTextByScript and maps
 * each span to one of three FontProvider families or the default family. Segmentation first tries
 * whole-text decisions: no Arabic-script characters, explicit markers, FontProvider subject
 * checks, isGenuineArabicText and detectScript. Only after those does it split the text into runs
 * classified by classifyArabicWord. Every test draws on the same fixed character sets and word
 * lists, and the object keeps no mutable state.
 */
package com.example.util

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import android.content.Context
import androidx.compose.ui.text.SpanStyle
import com.example.ui.theme.FontProvider

/**
 * Helper extension for applying multi-script font styles to an AnnotatedString,
 * optionally based on the subject name.
 */
fun AnnotatedString.withMultiScriptFonts(
    subjectName: String? = null,
    isPlanContent: Boolean = false
): AnnotatedString {
    // Existing styles and annotations of the receiver are kept, because the helper starts its
    // builder from this string; an empty receiver comes back unchanged.
    return MultiScriptFontHelper.applyMultiScriptFontStyles(this, subjectName, isPlanContent)
}

/**
 * Helper extension for applying multi-script font styles from a CharSequence.
 */
fun CharSequence.withMultiScriptFonts(
    subjectName: String? = null,
    isPlanContent: Boolean = false
): AnnotatedString {
    // Only the characters are carried over through toString, so the result has no styles except
    // the font spans added by the helper.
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
    // A null or blank receiver yields LATIN; see detectScript for the scoring applied to
    // everything else.
    return MultiScriptFontHelper.detectScript(this)
}

/**
 * Extension to find the font family for the given text content.
 */
fun CharSequence?.getScriptFontFamily(subjectName: String? = null): FontFamily {
    // The font follows the single script detectScript gives for the whole text: ARABIC, URDU and
    // SINDHI map to the three FontProvider families, while LATIN and NEUTRAL map to the default
    // family.
    return MultiScriptFontHelper.getFontFamilyForText(this, subjectName)
}

/**
 * Its functions depend only on their arguments, the fixed sets and lists below and the
 * FontProvider subject checks.
 */
object MultiScriptFontHelper {

    /**
     * These three families are read from FontProvider once, when this object is first accessed.
     * They are the families handed out for ARABIC, URDU and SINDHI spans.
     */
    val jameelNooriNastaleeq: FontFamily = FontProvider.jameelNooriNastaleeq
    val MBLateefi: FontFamily = FontProvider.mbLateefi
    val notoNaskhArabic: FontFamily = FontProvider.notoNaskhArabic

    /**
     * The presence of any of these code points counts as Sindhi evidence in classifyArabicWord and
     * detectScript. Any of them also makes isGenuineArabicText return false and blocks the
     * guillemet rule.
     */
    private val SINDHI_EXCLUSIVE_CHARS = setOf(
        '\u067A', '\u067B', '\u067D', '\u067F', '\u0680', '\u0683', '\u0684', '\u0685', '\u0686', '\u0687',
        '\u068A', '\u068C', '\u068D', '\u068F', '\u0699', '\u06A6', '\u06AA', '\u06AB', '\u06B1', '\u06B2',
        '\u06B3', '\u06B4', '\u06B9', '\u06BB', '\u06BC', '\u06BD', '\u06C6', '\u06C7', '\u06C8', '\u06C9',
        '\u06CA', '\u06CB', '\u06CD', '\u06FD'
    )

    /**
     * Urdu counterpart of the Sindhi set, used the same way; a code point listed in both sets
     * scores for both in detectScript, while classifyArabicWord tests Sindhi first and so returns
     * SINDHI for it.
     */
    private val URDU_EXCLUSIVE_CHARS = setOf(
        '\u0679', '\u0688', '\u0691', '\u06BA', '\u06BE', '\u06C1', '\u06C2', '\u06C3', '\u06D2', '\u06D3',
        '\u06D4', '\u067E', '\u0686', '\u0698', '\u06AF'
    )

    // Character range checks
    fun isArabicScriptChar(c: Char): Boolean {
        // Any code point in the five ranges below counts, including Arabic-block punctuation and
        // digits and the ornate parentheses U+FD3E and U+FD3F, which fall inside the
        // presentation-forms range.
        val code = c.code
        // Arabic block: 0600 - 06FF
        if (code in 0x0600..0x06FF) return true
        // Arabic Extended-A: 0750 - 077F
        if (code in 0x0750..0x077F) return true
        // Arabic Extended-B: 08A0 - 08FF
        if (code in 0x08A0..0x08FF) return true
        // Arabic Presentation Forms-A: FB50 - FDFF
        if (code in 0xFB50..0xFDFF) return true
        // Arabic Presentation Forms-B: FE70 - FEFF
        if (code in 0xFE70..0xFEFF) return true
        return false
    }

    fun isLatinChar(c: Char): Boolean {
        val code = c.code
        // ASCII letters plus code points 192 to 591, which run from the Latin-1 letters through
        // Latin Extended-B; digits are not Latin, so 'é' (233) passes and '7' does not.
        return (code in 65..90) || (code in 97..122) || (code in 192..591)
    }

    fun isTashkeelChar(c: Char): Boolean {
        // True for U+064B through U+0655 plus U+0670 and U+0671; U+0656 and above are excluded,
        // while the diacritic regex used in the other checks strips up to U+065F.
        return c in '\u064B'..'\u0652' || c == '\u0670' || c == '\u0671' || c in '\u0653'..'\u0655'
    }

    fun isQuranicOrIslamicSymbol(c: Char): Boolean {
        // A match is strong Arabic evidence: classifyArabicWord returns ARABIC for it, and
        // detectScript adds 4 per occurrence. isGenuineArabicText accepts text containing one once
        // exclusive characters and Urdu or Sindhi list words have been ruled out.
        return c in '\u06D6'..'\u06ED' || // Quranic annotation and pause marks
               c in '\u06DD'..'\u06DE' ||  // End of Ayah, Start of Rub al-Hizb
               c in '\uFDFA'..'\uFDFD' ||  // Common ligatures (Salawat/blessings)
               c == '\uFD3F' || c == '\uFD3E' || // Ornate Quranic parentheses
               c in '\u08D4'..'\u08E1'     // Quranic specific annotations in Arabic Extended-A
    }

    fun isExplicitContentArabic(text: CharSequence?): Boolean {
        // Only the two explicit-marker forms and the listed phrases are tested here, with no word
        // scoring, so ordinary Arabic prose returns false and is left to isGenuineArabicText.
        if (text == null || text.isBlank()) return false
        val str = text.toString().trim()
        
        // Rule 1: Explicit markers
        if (str.startsWith("\uFD3F") && str.endsWith("\uFD3E")) return true
        // Guillemets count only when the inner text has an Arabic-script character and no Sindhi
        // or Urdu exclusive one; for example «abc» has no Arabic-script character, so it falls
        // through to the phrase test.
        if (str.startsWith("«") && str.endsWith("»")) {
            val inner = str.substring(1, str.length - 1).trim()
            if (inner.any { isArabicScriptChar(it) }) {
                val hasSindhi = inner.any { it in SINDHI_EXCLUSIVE_CHARS }
                val hasUrdu = inner.any { it in URDU_EXCLUSIVE_CHARS }
                if (!hasSindhi && !hasUrdu) return true
            }
        }
        
        // Rule 2: Famous short Arabic phrases
        val cleanNoDiacritics = str.replace(Regex("[\\u064B-\\u065F\\u0670]"), "")
        // Marks from U+064B to U+065F and U+0670 were removed above, so a vowelled copy of a
        // listed phrase still matches; whitespace is not collapsed here, so a phrase split by a
        // newline or a double space does not match.
        val famousAyatAndHadith = listOf(
            "\u0628\u0633\u0645 \u0627\u0644\u0644\u0647 \u0627\u0644\u0631\u062d\u0645\u0646 \u0627\u0644\u0631\u062d\u064a\u0645",
            "\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u0647 \u0631\u0628 \u0627\u0644\u0639\u0627\u0644\u0645\u064a\u0646",
            "\u0642\u0644 \u0647\u0648 \u0627\u0644\u0644\u0647 \u0627\u062d\u062f",
            "\u0627\u0646 \u0645\u0639 \u0627\u0644\u0639\u0633\u0631 \u064a\u0633\u0631\u0627",
            "\u062e\u064a\u0631\u0643\u0645 \u0645\u0646 \u062a\u0639\u0644\u0645 \u0627\u0644\u0642\u0631\u0627\u0646 \u0648\u0639\u0644\u0645\u0647",
            "\u0627\u0646\u0645\u0627 \u0627\u0644\u0627\u0639\u0645\u0627\u0644 \u0628\u0627\u0644\u0646\u064a\u0627\u062a",
            "\u0637\u0644\u0628 \u0627\u0644\u0639\u0644\u0645 \u0641\u0631\u064a\u0636\u0629 \u0639\u0644\u0649 \u0643\u0644 \u0645\u0633\u0644\u0645"
        )
        // A substring match is enough, so a long text that contains one listed phrase is treated
        // as explicit Arabic as a whole.
        if (famousAyatAndHadith.any { cleanNoDiacritics.contains(it) }) {
            return true
        }
        
        return false
    }

    /**
     * Whole-word list, compared after trimming both as written and with diacritics stripped; some
     * entries also appear in the Urdu list and then count for both languages in detectScript and
     * isGenuineArabicText.
     */
    private val SINDHI_WORDS = setOf(
        "\u06fd", "\u062c\u064a", "\u06a9\u064a", "\u06fe", "\u0633\u0627\u0646", "\u0644\u0627\u0621\u0650",
        "\u0644\u0627\u0621", "\u067f\u064a", "\u067f\u0648", "\u067f\u064a\u0627", "\u067f\u064a\u0646\u062f\u0648",
        "\u0622\u0647\u064a", "\u0622\u0647\u0646", "\u06aa\u0631\u064a", "\u06aa\u064a\u0648", "\u0633\u0646\u068c",
        "\u0633\u0646\u068c\u064a", "\u067e\u0699\u0647\u06bb", "\u0644\u06a9\u06bb", "\u067b\u0627\u0631\u0646",
        "\u0634\u0627\u06af\u0631\u062f", "\u0627\u0633\u062a\u0627\u062f", "\u06aa\u062a\u0627\u0628",
        "\u0633\u0628\u0642", "\u062d\u0627\u0635\u0644\u0627\u062a",
        "\u0633\u0631\u06af\u0631\u0645\u064a\u0648\u0646", "\u0628\u0627\u0628", "\u0628\u064a\u062a",
        "\u0646\u0638\u0645", "\u0645\u0639\u0646\u064a\u0670", "\u062c\u0645\u0644\u0627",
        "\u0633\u0648\u0627\u0644", "\u062c\u0648\u0627\u0628", "\u062a\u0639\u0644\u064a\u0645",
        "\u0627\u0633\u06aa\u0648\u0644", "\u0645\u0647\u064a\u0646\u0648", "\u06aa\u0646\u062f\u0627",
        "\u06aa\u0646\u062f\u064a", "\u067f\u064a\u0646\u062f\u0627"
    )

    /**
     * In isGenuineArabicText a single hit in this list rejects Arabic, unless a listed phrase
     * matched first.
     */
    private val URDU_WORDS = setOf(
        "\u06a9\u06d2", "\u06a9\u06cc", "\u06a9\u0648", "\u06a9\u0627", "\u0645\u06cc\u06ba", "\u06c1\u06d2",
        "\u06c1\u06cc\u06ba", "\u0627\u0648\u0631", "\u0633\u06d2", "\u067e\u0631", "\u062a\u06be\u0627",
        "\u062a\u06be\u06cc", "\u062a\u06be\u06d2", "\u06af\u06cc\u0627", "\u06af\u0626\u06cc", "\u06af\u0626\u06d2",
        "\u06a9\u0631", "\u06a9\u0631\u06cc\u06ba", "\u06a9\u0631\u0646\u0627", "\u0646\u06c1\u06cc\u06ba",
        "\u0627\u0631\u062f\u0648", "\u062d\u0627\u0635\u0644\u0627\u062a",
        "\u0633\u0631\u06af\u0631\u0645\u06cc\u0627\u06ba", "\u06cc\u0648\u0646\u0679",
        "\u0645\u0636\u0645\u0648\u0646", "\u0645\u06c1\u06cc\u0646\u06c1", "\u0637\u0644\u0628\u06c1",
        "\u0637\u0627\u0644\u0628\u0627\u062a", "\u0627\u0633\u0627\u062a\u0630\u06c1",
        "\u062c\u0645\u0627\u0639\u062a", "\u067e\u0691\u06be\u0646\u0627", "\u0644\u06a9\u06be\u0646\u0627",
        "\u0627\u0644\u0641\u0627\u0638", "\u062a\u0639\u0644\u0645", "\u062a\u0639\u0644\u06cc\u0645",
        "\u0627\u0633\u06a9\u0648\u0644", "\u0633\u0628\u0642", "\u0646\u0638\u0645", "\u063a\u0632\u0644",
        "\u0633\u06cc\u06a9\u06be\u06cc\u06ba", "\u06af\u06d2", "\u06af\u06cc",
        "\u06a9\u0631\u0627\u0626\u06cc\u06ba", "\u0633\u0645\u062c\u06be\u06cc\u06ba",
        "\u0628\u0646\u0627\u0626\u06cc\u06ba", "\u0628\u062a\u0627\u0626\u06cc\u06ba",
        "\u0648\u0627\u0644\u0648\u06ba", "\u0648\u0627\u0644\u06d2", "\u0628\u06c1\u062a\u0631\u06cc\u0646",
        "\u0627\u0646\u0633\u0627\u0646", "\u0634\u062e\u0635", "\u0628\u0627\u062a", "\u0634\u0631\u06cc\u0641",
        "\u0646\u0628\u0648\u06cc", "\u067e\u0627\u06a9"
    )

    /**
     * A hit in this vocabulary counts toward Arabic. It returns ARABIC in classifyArabicWord,
     * raises arabicWordCount in isGenuineArabicText and adds 6 in detectScript.
     */
    private val ARABIC_WORDS = setOf(
        "\u0641\u064a", "\u0645\u0646", "\u0625\u0644\u0649", "\u0639\u0646", "\u0639\u0644\u0649", "\u0645\u0639",
        "\u0647\u0630\u0627", "\u0647\u0630\u0647", "\u0630\u0644\u0643", "\u062a\u0644\u0643",
        "\u0627\u0644\u062a\u064a", "\u0627\u0644\u0630\u064a", "\u0627\u0644\u0630\u064a\u0646",
        "\u0633\u0628\u062d\u0627\u0646", "\u0627\u0644\u0644\u0647", "\u0631\u0633\u0648\u0644", "\u0646\u0628\u064a",
        "\u0642\u0631\u0622\u0646", "\u0633\u0648\u0631\u0629", "\u0622\u064a\u0629", "\u0627\u0644\u062f\u0631\u0633",
        "\u0627\u0644\u0648\u062d\u062f\u0629", "\u0627\u0644\u0645\u0648\u0636\u0648\u0639",
        "\u0627\u0644\u0635\u0641", "\u0627\u0644\u0634\u0647\u0631", "\u0628\u0633\u0645",
        "\u0627\u0644\u062d\u0645\u062f", "\u0631\u0628", "\u0627\u0644\u0639\u0627\u0644\u0645\u064a\u0646",
        "\u0627\u0644\u0631\u062d\u0645\u0646", "\u0627\u0644\u0631\u062d\u064a\u0645", "\u0645\u0627\u0644\u0643",
        "\u064a\u0648\u0645", "\u0627\u0644\u062f\u064a\u0646", "\u0627\u0644\u0644\u063a\u0629",
        "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "\u0643\u062a\u0627\u0628", "\u0637\u0627\u0644\u0628",
        "\u0645\u0639\u0644\u0645", "\u0645\u062f\u0631\u0633\u0629", "\u0625\u0646", "\u0623\u0646",
        "\u0625\u0646\u0645\u0627", "\u0644\u0646", "\u0644\u0645", "\u0645\u0627", "\u0644\u0627", "\u0647\u0648",
        "\u0647\u064a", "\u0646\u062d\u0646", "\u0623\u0646\u062a\u0645", "\u0647\u0645", "\u0642\u0627\u0644",
        "\u0643\u0627\u0646", "\u0635\u0644\u0649", "\u0648\u0633\u0644\u0645", "\u0639\u0644\u064a\u0647\u0645",
        "\u0627\u0644\u0633\u0644\u0627\u0645", "\u062e\u064a\u0631\u0643\u0645", "\u062a\u0639\u0644\u0645",
        "\u0648\u0639\u0644\u0645\u0647", "\u0627\u0644\u0623\u0639\u0645\u0627\u0644",
        "\u0628\u0627\u0644\u0646\u064a\u0627\u062a", "\u0637\u0644\u0628", "\u0627\u0644\u0639\u0644\u0645",
        "\u0641\u0631\u064a\u0636\u0629", "\u0645\u0633\u0644\u0645", "\u0627\u0644\u0635\u0644\u0627\u0629",
        "\u0627\u0644\u0632\u0643\u0627\u0629", "\u0627\u0644\u0635\u0648\u0645", "\u0627\u0644\u062d\u062c",
        "\u0645\u0641\u0631\u062f\u0627\u062a", "\u062a\u0645\u0627\u0631\u064a\u0646",
        "\u062a\u062f\u0631\u064a\u0628\u0627\u062a", "\u062d\u0648\u0627\u0631", "\u062a\u062d\u064a\u0629",
        "\u062a\u0639\u0627\u0631\u0641", "\u062a\u0628\u0627\u0631\u0643", "\u062a\u0639\u0627\u0644\u0649",
        "\u0627\u0644\u0645\u0624\u0645\u0646\u0648\u0646", "\u0642\u0644", "\u0623\u0639\u0648\u0630",
        "\u0627\u0644\u064a\u0648\u0645", "\u0627\u0644\u0639\u0627\u0644\u0645\u064a", "\u0644\u0644\u063a\u0629",
        "\u0627\u0644\u0641\u0627\u062a\u062d\u0629", "\u0627\u0644\u0643\u0631\u064a\u0645",
        "\u0627\u0644\u0647\u062c\u0627\u0626\u064a\u0629", "\u0627\u0644\u062d\u0631\u0648\u0641",
        "\u0642\u0648\u0627\u0639\u062f"
    )

    /**
     * Removed from both ends of each whitespace-split word in isGenuineArabicText and detectScript
     * before the list lookups, along with any character at or below a space; classifyArabicWord
     * does not strip these.
     */
    private const val EDGE_PUNCTUATION = ".,:;\u060c\u061b()[]\"'\u00ab\u00bb!\u061f"

    /**
     * Classifies one run of Arabic-script characters as cut by segmentTextByScript. The rules run
     * in order and the first one that fires wins, so subject overrides beat every later character
     * and word test. NEUTRAL means the word was empty or no rule fired.
     */
    private fun classifyArabicWord(word: String, subjectName: String? = null): ScriptType {
        val clean = word.trim()
        if (clean.isEmpty()) return ScriptType.NEUTRAL

        // Rule 1: Explicit Quranic/Hadith brackets
        if (clean.startsWith("\uFD3F") || clean.endsWith("\uFD3E")) {
            return ScriptType.ARABIC
        }

        // Rule 2: Subject-based overrides
        if (FontProvider.isUrduNastaleeqEligible(subjectName)) {
            return ScriptType.URDU
        }
        if (FontProvider.isSindhiAgricultureEligible(subjectName)) {
            return ScriptType.SINDHI
        }
        // In an Arabic subject, Sindhi evidence is checked first, and the word lists are looked up
        // only with the raw word, without stripping diacritics.
        if (FontProvider.isArabicSubject(subjectName)) {
            // General Arabic subject: still separate out Sindhi/Urdu words
            if (clean.any { it in SINDHI_EXCLUSIVE_CHARS } || clean in SINDHI_WORDS) {
                return ScriptType.SINDHI
            }
            // A word with neither Urdu exclusive characters nor an Urdu list match is taken as
            // Arabic, so an unknown word in an Arabic subject becomes ARABIC rather than NEUTRAL.
            if (!clean.any { it in URDU_EXCLUSIVE_CHARS } && clean !in URDU_WORDS) {
                return ScriptType.ARABIC
            }
            return ScriptType.URDU
        }

        // Rule 3: Fallback character/word classification
        if (clean.any { it in SINDHI_EXCLUSIVE_CHARS }) {
            return ScriptType.SINDHI
        }
        // Checked after Sindhi, so a word that holds exclusive characters of both languages is
        // SINDHI.
        if (clean.any { it in URDU_EXCLUSIVE_CHARS }) {
            return ScriptType.URDU
        }
        if (clean.any { isQuranicOrIslamicSymbol(it) }) {
            return ScriptType.ARABIC
        }
        // One 'ة' anywhere in the word makes it ARABIC, provided none of the exclusive-character
        // checks above fired.
        if (clean.any { it == 'ة' }) {
            return ScriptType.ARABIC
        }

        // Rule 4: Common Arabic vocab/prepositions
        val cleanNoDiacritics = clean.replace(Regex("[\\u064B-\\u065F\\u0670]"), "")
        // Both the raw word and its diacritic-free form are tried, so a vowelled spelling of a
        // listed word still matches.
        if (clean in ARABIC_WORDS || cleanNoDiacritics in ARABIC_WORDS) {
            return ScriptType.ARABIC
        }
        // Arabic Definite Article "Al" (ال)
        if (cleanNoDiacritics.startsWith("ال") && cleanNoDiacritics.length >= 4) {
            // The length floor of 4 requires at least two letters after the article, and every
            // character must be Arabic script, which runs from segmentTextByScript already are.
            val all = cleanNoDiacritics.all { isArabicScriptChar(it) }
            if (all) {
                return ScriptType.ARABIC
            }
        }

        // Rule 5: Sindhi Words
        if (clean in SINDHI_WORDS || cleanNoDiacritics in SINDHI_WORDS) {
            // Sindhi and Urdu list words are consulted only after the Arabic vocabulary, so a word
            // that is in both the Arabic list and a local list is ARABIC here.
            return ScriptType.SINDHI
        }

        // Rule 6: Urdu Words
        if (clean in URDU_WORDS || cleanNoDiacritics in URDU_WORDS) {
            return ScriptType.URDU
        }

        // A NEUTRAL run is later given a script from its neighbouring spans in
        // segmentTextByScript, the same way punctuation is.
        return ScriptType.NEUTRAL
    }

    private val ARABIC_INDICATIVE_CHARS = setOf(
        '\u0629', '\u0649', '\u0625', '\u0623', '\u0621', '\u0626', '\u0624', '\u064B', '\u064C', '\u064D', '\u0670', '\u0671'
    )

    /**
     * Strict test for Arabic proper. Explicit markers pass at once. After that, a single Sindhi or
     * Urdu exclusive character, or (unless the text has a listed phrase) a single Sindhi or Urdu
     * list word, rejects the whole text before any other positive evidence is weighed.
     */
    fun isGenuineArabicText(text: CharSequence?): Boolean {
        if (text == null || text.isBlank()) return false
        val str = text.toString().trim()

        // 1. Explicit markers
        if (str.startsWith("\uFD3F") && str.endsWith("\uFD3E")) return true
        // These are the same marker rules as isExplicitContentArabic, but failing them does not
        // return false; the text goes on to the character and word tests.
        if (str.startsWith("«") && str.endsWith("»")) {
            val inner = str.substring(1, str.length - 1).trim()
            if (inner.any { isArabicScriptChar(it) }) {
                val hasSindhi = inner.any { it in SINDHI_EXCLUSIVE_CHARS }
                val hasUrdu = inner.any { it in URDU_EXCLUSIVE_CHARS }
                if (!hasSindhi && !hasUrdu) {
                    return true
                }
            }
        }

        // 2. Exclude Urdu/Sindhi exclusive chars at character level
        var hasArabicScript = false
        // One pass records whether any Arabic-script character exists and rejects on the first
        // Sindhi or Urdu exclusive character; text of only Latin letters or digits returns false
        // after the loop.
        for (c in str) {
            if (isArabicScriptChar(c)) hasArabicScript = true
            if (c in SINDHI_EXCLUSIVE_CHARS || c in URDU_EXCLUSIVE_CHARS) {
                return false
            }
        }
        if (!hasArabicScript) return false

        // 3. Score words in context
        val words = str.split(Regex("\\s+"))
        val diacriticRegex = Regex("[\\u064B-\\u065F\\u0670]")
        var urduWordCount = 0
        var sindhiWordCount = 0
        var arabicWordCount = 0
        var totalNonEmptyWords = 0
        var alPrefixCount = 0
        var tehMarbutaCount = 0

        // Each trimmed word is checked against every list, so one word can raise the Urdu, Sindhi
        // and Arabic counts together. An 'ال' word counts only when its diacritic-free form has
        // length 4 or more and is all Arabic script.
        for (w in words) {
            val clean = w.trim { it <= ' ' || it in EDGE_PUNCTUATION }
            val cleanNoDiacritics = clean.replace(diacriticRegex, "")
            if (clean.isNotEmpty()) {
                totalNonEmptyWords++
                if (clean.contains('ة')) tehMarbutaCount++

                if (clean in URDU_WORDS || cleanNoDiacritics in URDU_WORDS) {
                    urduWordCount++
                }
                if (clean in SINDHI_WORDS || cleanNoDiacritics in SINDHI_WORDS) {
                    sindhiWordCount++
                }
                if (clean in ARABIC_WORDS || cleanNoDiacritics in ARABIC_WORDS) {
                    arabicWordCount++
                }
                if (cleanNoDiacritics.startsWith("ال") && cleanNoDiacritics.length >= 4) {
                    val allArabic = cleanNoDiacritics.all { isArabicScriptChar(it) }
                    if (allArabic) alPrefixCount++
                }
            }
        }

        // 5. Check famous Quran/Hadith/Islamic phrases (normalized)
        val cleanStr = str.replace(diacriticRegex, "").replace(Regex("\\s+"), " ")
        // The text is compared with diacritics removed and whitespace runs collapsed to one space,
        // so line breaks inside a listed phrase do not prevent a match; this test runs before the
        // Urdu/Sindhi word rejection.
        val knownArabicPhrases = listOf(
            "\u0628\u0633\u0645 \u0627\u0644\u0644\u0647 \u0627\u0644\u0631\u062d\u0645\u0646 \u0627\u0644\u0631\u062d\u064a\u0645",
            "\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u0647 \u0631\u0628 \u0627\u0644\u0639\u0627\u0644\u0645\u064a\u0646",
            "\u0642\u0644 \u0647\u0648 \u0627\u0644\u0644\u0647 \u0627\u062d\u062f",
            "\u0627\u0646 \u0645\u0639 \u0627\u0644\u0639\u0633\u0631 \u064a\u0633\u0631\u0627",
            "\u062e\u064a\u0631\u0643\u0645 \u0645\u0646 \u062a\u0639\u0644\u0645 \u0627\u0644\u0642\u0631\u0627\u0646 \u0648\u0639\u0644\u0645\u0647",
            "\u0627\u0646\u0645\u0627 \u0627\u0644\u0627\u0639\u0645\u0627\u0644 \u0628\u0627\u0644\u0646\u064a\u0627\u062a",
            "\u0637\u0644\u0628 \u0627\u0644\u0639\u0644\u0645 \u0641\u0631\u064a\u0636\u0629 \u0639\u0644\u0649 \u0643\u0644 \u0645\u0633\u0644\u0645",
            "\u0633\u0648\u0631\u0629 \u0627\u0644\u0641\u0627\u062a\u062d\u0629 \u0648\u0627\u0644\u0642\u0631\u0627\u0646 \u0627\u0644\u0643\u0631\u064a\u0645",
            "\u0633\u0648\u0631\u0629 \u0627\u0644\u0641\u0627\u062a\u062d\u0629",
            "\u0627\u0644\u062f\u0631\u0633 \u0627\u0644\u0627\u0648\u0644 \u0627\u0644\u062d\u0631\u0648\u0641 \u0627\u0644\u0647\u062c\u0627\u0626\u064a\u0629",
            "\u0627\u0644\u062f\u0631\u0633 \u0627\u0644\u0627\u0648\u0644",
            "\u0642\u0627\u0644 \u0631\u0633\u0648\u0644 \u0627\u0644\u0644\u0647 \u0635\u0644\u0649 \u0627\u0644\u0644\u0647 \u0639\u0644\u064a\u0647 \u0648\u0633\u0644\u0645",
            "\u0627\u0644\u0648\u062d\u062f\u0629 \u0627\u0644\u0627\u0648\u0644\u0649 \u0642\u0648\u0627\u0639\u062f \u0627\u0644\u0644\u063a\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629",
            "\u0627\u0644\u0648\u062d\u062f\u0629 \u0627\u0644\u0627\u0648\u0644\u0649",
            "\u0642\u0648\u0627\u0639\u062f \u0627\u0644\u0644\u063a\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629"
        )
        if (knownArabicPhrases.any { cleanStr.contains(it) }) {
            return true
        }

        // 4. If word-level evidence indicates Urdu or Sindhi, treat as non-Arabic
        if (urduWordCount > 0 || sindhiWordCount > 0) {
            return false
        }

        // 6. Check Quranic/Islamic symbols
        if (str.any { isQuranicOrIslamicSymbol(it) }) {
            return true
        }

        // 7. Check structural indicators
        if (tehMarbutaCount > 0) return true
        // Worked cases: two Arabic list words give arabicWordCount 2 and pass. A single word that
        // is a list word passes by equality (1 == 1). One 'ال' word plus one list word passes.
        // Three words with one list word and no 'ال' word fail.
        if (totalNonEmptyWords > 0) {
            if (alPrefixCount >= 2 || (alPrefixCount >= 1 && arabicWordCount >= 1)) {
                return true
            }
            if (arabicWordCount >= 2 || (arabicWordCount == totalNonEmptyWords && arabicWordCount >= 1)) {
                return true
            }
        }

        return false
    }

    fun detectScript(text: CharSequence?): ScriptType {
        // Null or blank text counts as LATIN. The ornate rule below needs only the closing mark
        // somewhere after an opening one at the start, which is looser than the both-ends rule in
        // isGenuineArabicText.
        if (text == null || text.isBlank()) return ScriptType.LATIN
        val str = text.toString().trim()
        
        // Block 1: Explicit Quranic markers
        if (str.startsWith("\uFD3F") && str.contains("\uFD3E")) return ScriptType.ARABIC
        
        // Block 2: Genuine Arabic text
        if (isGenuineArabicText(str)) return ScriptType.ARABIC
        
        // Only text that failed isGenuineArabicText reaches the scoring, so Arabic-looking text
        // that contains one Urdu or Sindhi list word is judged by these scores.
        var hasArabicScript = false
        var sindhiScore = 0
        var urduScore = 0
        var arabicScore = 0
        
        // Per character: +5 for a Sindhi exclusive character and +5 for an Urdu exclusive one,
        // with both added for a code point that is in both sets. A 'ة', U+0671 or a Quranic symbol
        // adds +4.
        for (c in str) {
            if (isArabicScriptChar(c)) {
                hasArabicScript = true
                if (c in SINDHI_EXCLUSIVE_CHARS) sindhiScore += 5
                if (c in URDU_EXCLUSIVE_CHARS) urduScore += 5
                if (c == 'ة' || c == '\u0671' || isQuranicOrIslamicSymbol(c)) arabicScore += 4
            }
        }
        if (!hasArabicScript) return ScriptType.LATIN
        
        val words = str.split(Regex("\\s+"))
        val diacriticRegex = Regex("[\\u064B-\\u065F\\u0670]")
        // Per word, after the same trimming as in isGenuineArabicText: a Sindhi list hit adds +8
        // and an Urdu list hit adds +8. The word adds +6 once if it is an Arabic list word or an
        // all-Arabic-script 'ال' word longer than three characters.
        for (w in words) {
            val clean = w.trim { it <= ' ' || it in EDGE_PUNCTUATION }
            val cleanNoDiacritics = clean.replace(diacriticRegex, "")
            if (clean.isNotEmpty()) {
                if (clean in SINDHI_WORDS || cleanNoDiacritics in SINDHI_WORDS) sindhiScore += 8
                if (clean in URDU_WORDS || cleanNoDiacritics in URDU_WORDS) urduScore += 8
                
                val isArabicWord = clean in ARABIC_WORDS || cleanNoDiacritics in ARABIC_WORDS
                val isAlPrefixed = cleanNoDiacritics.startsWith("ال") && cleanNoDiacritics.length > 3 && cleanNoDiacritics.all { isArabicScriptChar(it) }
                if (isArabicWord || isAlPrefixed) arabicScore += 6
            }
        }
        
        // Ties favour Sindhi over Urdu and Arabic, and Urdu over Arabic; ARABIC needs a strict
        // lead, and all-zero scores fall to URDU. Example: one Sindhi exclusive character (5) plus
        // one Urdu list word (8) gives SINDHI 5 against URDU 8, so the result is URDU.
        return when {
            sindhiScore > 0 && sindhiScore >= urduScore && sindhiScore >= arabicScore -> ScriptType.SINDHI
            urduScore > 0 && urduScore >= arabicScore -> ScriptType.URDU
            arabicScore > 0 && arabicScore > urduScore && arabicScore > sindhiScore -> ScriptType.ARABIC
            else -> ScriptType.URDU
        }
    }

    /**
     * LATIN and NEUTRAL both map to the platform default family.
     */
    fun getFontFamily(scriptType: ScriptType, subjectName: String? = null): FontFamily {
        return when (scriptType) {
            ScriptType.ARABIC -> notoNaskhArabic
            ScriptType.URDU -> jameelNooriNastaleeq
            ScriptType.SINDHI -> MBLateefi
            ScriptType.LATIN -> FontFamily.Default
            ScriptType.NEUTRAL -> FontFamily.Default
        }
    }

    fun getFontFamilyForText(text: CharSequence?, subjectName: String? = null): FontFamily {
        // Mixed text gets one family for the whole text, unlike the per-run spans that
        // segmentTextByScript produces.
        val script = detectScript(text)
        return getFontFamily(script, subjectName)
    }

    /**
     * Returns spans that cover the text from 0 to its length contiguously and in order, with
     * exclusive ends and no NEUTRAL span left. The whole-text shortcuts are tried first, and the
     * run-by-run scan is reached only when none of them applies.
     */
    fun segmentTextByScript(text: CharSequence, subjectName: String? = null, isPlanContent: Boolean = false): List<ScriptSpan> {
        if (text.isEmpty()) return emptyList()
        
        // FAST PATH: If there are no Arabic script characters at all (like standard Latin text), return single span
        val hasArabic = text.any { isArabicScriptChar(it) }
        // Example: 'Chapter 1' has no Arabic-script character and becomes one LATIN span (0, 9).
        if (!hasArabic) {
            return listOf(ScriptSpan(0, text.length, ScriptType.LATIN))
        }
        
        // GLOBAL EXPLICIT OVERRIDE: Text wrapped in explicit markers or containing a famous Arabic phrase is a single Arabic span
        if (isExplicitContentArabic(text)) {
            return listOf(ScriptSpan(0, text.length, ScriptType.ARABIC))
        }
        
        // When both subject checks hold, the Urdu branch below is taken first.
        val isTargetUrduSubject = FontProvider.isUrduNastaleeqEligible(subjectName)
        val isTargetSindhiSubject = FontProvider.isSindhiAgricultureEligible(subjectName)
        
        val hasQuranicBrackets = text.contains("\uFD3F") || text.contains("\uFD3E")
        val hasHadithQuotes = text.contains("«") || text.contains("»")
        // Ornate parentheses or guillemets anywhere, even unpaired ones, disable the subject and
        // detectScript shortcuts, so the scan below can give a marked passage its own span.
        val hasMixedIndicators = hasQuranicBrackets || hasHadithQuotes
        
        // STRICT SUBJECT-SPECIFIC FORCE FOR URDU/SINDHI
        if (isTargetUrduSubject && !hasMixedIndicators) {
            // Urdu subjects use Urdu script unless the text is genuine Arabic outside plan content
            if (isPlanContent || !isGenuineArabicText(text)) {
                // Plan content always stays URDU in an Urdu subject; other text becomes ARABIC
                // only when isGenuineArabicText accepts all of it.
                return listOf(ScriptSpan(0, text.length, ScriptType.URDU))
            }
            return listOf(ScriptSpan(0, text.length, ScriptType.ARABIC))
        }
        // Sindhi subjects follow the same rule and give SINDHI unless the text is genuine Arabic
        // outside plan content.
        if (isTargetSindhiSubject && !hasMixedIndicators) {
            if (isPlanContent || !isGenuineArabicText(text)) {
                return listOf(ScriptSpan(0, text.length, ScriptType.SINDHI))
            }
            return listOf(ScriptSpan(0, text.length, ScriptType.ARABIC))
        }
        
        // Genuine Arabic text outside Urdu/Sindhi subjects becomes a single Arabic span
        if (!isTargetUrduSubject && !isTargetSindhiSubject && isGenuineArabicText(text)) {
            // Outside Urdu and Sindhi subjects, genuine Arabic gives one ARABIC span even when
            // markers are present.
            return listOf(ScriptSpan(0, text.length, ScriptType.ARABIC))
        }
        
        // GLOBAL DEFAULT OVERRIDE: If text represents an Urdu or Sindhi word/sentence (has no explicit Arabic indicators), return a single span with the detected local script (URDU/SINDHI)
        if (!isTargetUrduSubject && !isTargetSindhiSubject && !hasMixedIndicators) {
            // detectScript cannot return LATIN here because Arabic-script characters exist. Only a
            // strict Arabic score lead, or text with markers, continues to the run scan.
            val detected = detectScript(text)
            if (detected == ScriptType.URDU) {
                return listOf(ScriptSpan(0, text.length, ScriptType.URDU))
            }
            if (detected == ScriptType.SINDHI) {
                return listOf(ScriptSpan(0, text.length, ScriptType.SINDHI))
            }
        }
        
        // rawSpans collects one span for each marker pair, Latin run, Arabic-script run and group
        // of other characters, in text order.
        val rawSpans = mutableListOf<ScriptSpan>()
        
        var i = 0
        val length = text.length
        
        while (i < length) {
            val c = text[i]
            
            // Check for custom Quranic markers
            if (c == '\uFD3F') {
                // An ornate opener with a closer later in the text makes one ARABIC span up to and
                // including the closer. Without a closer, the opener is itself an Arabic-script
                // character and is handled as part of a run below.
                val endIdx = text.indexOf('\uFD3E', i)
                if (endIdx != -1) {
                    rawSpans.add(ScriptSpan(i, endIdx + 1, ScriptType.ARABIC))
                    i = endIdx + 1
                    continue
                }
            }
            
            // Check for Hadith quotes
            if (c == '«') {
                // A guillemet pair becomes one ARABIC span whatever it holds, even Latin text; an
                // unmatched « is neither Latin nor Arabic script and ends up in the neutral group.
                val endIdx = text.indexOf('»', i)
                if (endIdx != -1) {
                    rawSpans.add(ScriptSpan(i, endIdx + 1, ScriptType.ARABIC))
                    i = endIdx + 1
                    continue
                }
            }
            
            // Check for Latin character words
            if (isLatinChar(c)) {
                val start = i
                // Digits join only directly after a Latin letter, because text[i - 1] must be
                // Latin: 'A12' yields a LATIN span for 'A1', and '2' starts a neutral group.
                while (i < length && (isLatinChar(text[i]) || (text[i].isDigit() && i > 0 && isLatinChar(text[i - 1])))) {
                    i++
                }
                rawSpans.add(ScriptSpan(start, i, ScriptType.LATIN))
                continue
            }
            
            // Check for Arabic-script characters word chunks
            if (isArabicScriptChar(c)) {
                val start = i
                // Spaces end a run, but Arabic-block punctuation and digits do not, so they reach
                // classifyArabicWord as part of the word.
                while (i < length && isArabicScriptChar(text[i])) {
                    i++
                }
                val word = text.subSequence(start, i).toString()
                
                // If the subject is strictly Urdu or Sindhi, override classification
                val wordScript = when {
                    // In Urdu or Sindhi subjects every run takes that subject's script; the scan
                    // is reached for those subjects only when markers were found.
                    isTargetUrduSubject -> ScriptType.URDU
                    isTargetSindhiSubject -> ScriptType.SINDHI
                    else -> classifyArabicWord(word, subjectName)
                }
                
                rawSpans.add(ScriptSpan(start, i, wordScript))
                continue
            }
            
            // Group other punctuations or symbols
            val start = i
            // Consume at least one character (e.g. an unmatched «)
            i++
            while (i < length && 
                   !isLatinChar(text[i]) && 
                   !isArabicScriptChar(text[i]) && 
                   text[i] != '\uFD3F' && 
                   text[i] != '«') {
                i++
            }
            // The group stops before a Latin letter, an Arabic-script character or «, so the
            // spaces, digits and symbols between words form one NEUTRAL span.
            rawSpans.add(ScriptSpan(start, i, ScriptType.NEUTRAL))
        }
        
        if (rawSpans.isEmpty()) return emptyList()
        
        // Resolve NEUTRAL punctuation spans from neighboring context
        val resolvedSpans = mutableListOf<ScriptSpan>()
        // The subject default is checked in the order Arabic, Urdu, Sindhi. It fills neutral spans
        // that have no scripted neighbour, and it replaces LATIN for neutral spans.
        val defaultSubjectScript = when {
            FontProvider.isArabicSubject(subjectName) -> ScriptType.ARABIC
            FontProvider.isUrduNastaleeqEligible(subjectName) -> ScriptType.URDU
            FontProvider.isSindhiAgricultureEligible(subjectName) -> ScriptType.SINDHI
            else -> null
        }
        
        // Neighbours are read from rawSpans, whose types are unresolved, so a neutral span skips
        // over other neutral spans to the nearest scripted one; the previous neighbour is
        // preferred over the next.
        for (idx in rawSpans.indices) {
            val current = rawSpans[idx]
            if (current.scriptType == ScriptType.NEUTRAL) {
                // Look backwards for the previous non-neutral script
                var prevScript: ScriptType? = null
                for (prevIdx in idx - 1 downTo 0) {
                    if (rawSpans[prevIdx].scriptType != ScriptType.NEUTRAL) {
                        prevScript = rawSpans[prevIdx].scriptType
                        break
                    }
                }
                // Look forwards for the next non-neutral script
                var nextScript: ScriptType? = null
                for (nextIdx in idx + 1 until rawSpans.size) {
                    if (rawSpans[nextIdx].scriptType != ScriptType.NEUTRAL) {
                        nextScript = rawSpans[nextIdx].scriptType
                        break
                    }
                }
                
                // Example without a subject: raw spans [URDU][NEUTRAL][LATIN] make the middle span
                // URDU, while [NEUTRAL][LATIN] makes the first span LATIN, or the subject default
                // when one exists.
                val resolvedType = when {
                    prevScript != null -> prevScript
                    nextScript != null -> nextScript
                    defaultSubjectScript != null -> defaultSubjectScript
                    else -> ScriptType.LATIN
                }
                
                // Neutral spans resolved to Latin take the subject's default script
                val finalResolvedType = if (
                    (resolvedType == ScriptType.LATIN || resolvedType == ScriptType.NEUTRAL) && 
                    defaultSubjectScript != null
                ) {
                    // With an Arabic subject, a comma and space between two Latin words are
                    // therefore styled ARABIC, while the Latin words themselves stay LATIN.
                    defaultSubjectScript
                } else {
                    resolvedType
                }
                
                resolvedSpans.add(ScriptSpan(current.start, current.end, finalResolvedType))
            } else {
                resolvedSpans.add(current)
            }
        }
        
        // Merge adjacent identical script types
        val mergedSpans = mutableListOf<ScriptSpan>()
        // resolvedSpans is non-empty because rawSpans was, and the spans are contiguous. Joining
        // keeps the first start and the last end, e.g. [ARABIC 0-3][ARABIC 3-4][LATIN 4-9] becomes
        // [ARABIC 0-4][LATIN 4-9].
        var currentSpan = resolvedSpans[0]
        
        for (idx in 1 until resolvedSpans.size) {
            val next = resolvedSpans[idx]
            if (next.scriptType == currentSpan.scriptType) {
                // Combine
                currentSpan = ScriptSpan(currentSpan.start, next.end, currentSpan.scriptType)
            } else {
                mergedSpans.add(currentSpan)
                currentSpan = next
            }
        }
        mergedSpans.add(currentSpan)
        
        return mergedSpans
    }

    /**
     * Runs without a subject, so there are no subject overrides or subject default, and
     * isPlanContent is false.
     */
    fun segmentTextByScript(text: CharSequence): List<ScriptSpan> {
        return segmentTextByScript(text, null, false)
    }

    fun applyMultiScriptFontStyles(annotatedString: AnnotatedString, subjectName: String? = null, isPlanContent: Boolean = false): AnnotatedString {
        val rawText = annotatedString.text
        if (rawText.isEmpty()) return annotatedString
        
        val scriptSpans = segmentTextByScript(rawText, subjectName, isPlanContent)
        if (scriptSpans.isEmpty()) return annotatedString
        
        // The builder starts from the incoming string, so its existing styles stay and each font
        // span is added on top of them.
        val builder = AnnotatedString.Builder(annotatedString)
        for (span in scriptSpans) {
            val font = when (span.scriptType) {
                ScriptType.ARABIC -> notoNaskhArabic
                ScriptType.URDU -> jameelNooriNastaleeq
                ScriptType.SINDHI -> MBLateefi
                ScriptType.LATIN -> FontFamily.Default
                // NEUTRAL adds no style; since segmentTextByScript resolves every neutral span,
                // each span it returns gets a family here, with LATIN getting FontFamily.Default.
                ScriptType.NEUTRAL -> null
            }
            if (font != null) {
                builder.addStyle(
                    style = SpanStyle(fontFamily = font),
                    start = span.start,
                    end = span.end
                )
            }
        }
        return builder.toAnnotatedString()
    }

    /**
     * Looks up each of the three fonts by name among the app package's font resources.
     * getIdentifier returns 0 when the name is missing, and a thrown exception is treated the same
     * way.
     */
    fun checkFontStatus(context: Context): MultiScriptFontStatus {
        val missing = mutableListOf<String>()
        var jameelOk = false
        var mbLateefiOk = false
        var notoNaskhOk = false

        try {
            val id = context.resources.getIdentifier("jameel_noori_nastaleeq", "font", context.packageName)
            jameelOk = id != 0
        } catch (_: Exception) {}
        // missing gets one description per absent font, in the fixed order Urdu, Sindhi, Arabic;
        // an empty list means all three were found.
        if (!jameelOk) missing.add("jameel_noori_nastaleeq.ttf (Urdu - Jameel Noori Nastaleeq)")

        try {
            val id = context.resources.getIdentifier("mb_lateefi", "font", context.packageName)
            mbLateefiOk = id != 0
        } catch (_: Exception) {}
        if (!mbLateefiOk) missing.add("mb_lateefi.ttf (Sindhi - MB Lateefi)")

        try {
            val id = context.resources.getIdentifier("noto_naskh_arabic", "font", context.packageName)
            notoNaskhOk = id != 0
        } catch (_: Exception) {}
        if (!notoNaskhOk) missing.add("noto_naskh_arabic.ttf (Arabic - Noto Naskh Arabic)")

        return MultiScriptFontStatus(jameelOk, mbLateefiOk, notoNaskhOk, missing)
    }
}
