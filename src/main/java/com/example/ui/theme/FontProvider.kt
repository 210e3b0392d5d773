/*
 * Chooses a Compose font family for subject names and lesson text, picking a Nastaleeq font for
 * Urdu, a Sindhi font for Sindhi and agriculture, a Naskh font for Arabic, or the default font.
 * Keyword checks on the uppercased subject name decide eligibility, and an optional class name
 * limits the Urdu and Sindhi fonts to classes 4 to 12. getFontFamily and resolveFontFamily first
 * sort their arguments into a subject and a content string, then resolveFontFamilyInternal weighs
 * the subject rules against script detection on the content. The object holds no mutable state, so
 * calls can come in any order.
 */
package com.example.ui.theme

import android.content.Context
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.example.R
import com.example.util.MultiScriptFontHelper
import com.example.util.ScriptDetector
import com.example.util.ScriptType
import com.example.util.hasRtlLanguage
import java.util.Locale

/**
 * Maps subjects and text content to Sindhi, Urdu or Arabic fonts.
 * Uses Jameel Noori Nastaleeq, MB Lateefi and Noto Naskh Arabic.
 */
object FontProvider {
    // 1. Jameel Noori Nastaleeq (Urdu font)
    val jameelNooriNastaleeq = FontFamily(
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W100, style = FontStyle.Normal),
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W200, style = FontStyle.Normal),
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W300, style = FontStyle.Normal),
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W400, style = FontStyle.Normal), // Regular
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W500, style = FontStyle.Normal), // Medium
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W600, style = FontStyle.Normal), // SemiBold
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W700, style = FontStyle.Normal), // Bold
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W800, style = FontStyle.Normal), // ExtraBold
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W900, style = FontStyle.Normal), // Black
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W400, style = FontStyle.Italic),  // Italic
        Font(R.font.jameel_noori_nastaleeq, weight = FontWeight.W700, style = FontStyle.Italic)   // Italic Bold
    )

    // 2. MB Lateefi (Sindhi font)
    val mbLateefi = FontFamily(
        Font(R.font.mb_lateefi, weight = FontWeight.W100, style = FontStyle.Normal),
        Font(R.font.mb_lateefi, weight = FontWeight.W200, style = FontStyle.Normal),
        Font(R.font.mb_lateefi, weight = FontWeight.W300, style = FontStyle.Normal),
        Font(R.font.mb_lateefi, weight = FontWeight.W400, style = FontStyle.Normal), // Regular
        Font(R.font.mb_lateefi, weight = FontWeight.W500, style = FontStyle.Normal), // Medium
        Font(R.font.mb_lateefi, weight = FontWeight.W600, style = FontStyle.Normal), // SemiBold
        Font(R.font.mb_lateefi, weight = FontWeight.W700, style = FontStyle.Normal), // Bold
        Font(R.font.mb_lateefi, weight = FontWeight.W800, style = FontStyle.Normal), // ExtraBold
        Font(R.font.mb_lateefi, weight = FontWeight.W900, style = FontStyle.Normal), // Black
        Font(R.font.mb_lateefi, weight = FontWeight.W400, style = FontStyle.Italic),  // Italic
        Font(R.font.mb_lateefi, weight = FontWeight.W700, style = FontStyle.Italic)   // Italic Bold
    )

    // 3. Noto Naskh Arabic (Arabic font)
    val notoNaskhArabic = FontFamily(
        Font(R.font.noto_naskh_arabic, weight = FontWeight.Normal),
        Font(R.font.noto_naskh_arabic, weight = FontWeight.Medium),
        Font(R.font.noto_naskh_arabic, weight = FontWeight.SemiBold),
        Font(R.font.noto_naskh_arabic, weight = FontWeight.Bold)
    )

    /**
     * Checks if the required font resources exist in the app package.
     */
    fun hasRequiredFonts(context: Context): Boolean {
        // getIdentifier returns 0 when no resource has that name, so all three fonts must be
        // found, and any exception from the lookup also yields false.
        return try {
            @Suppress("DiscouragedApi")
            val jid = context.resources.getIdentifier("jameel_noori_nastaleeq", "font", context.packageName)
            @Suppress("DiscouragedApi")
            val mid = context.resources.getIdentifier("mb_lateefi", "font", context.packageName)
            @Suppress("DiscouragedApi")
            val nid = context.resources.getIdentifier("noto_naskh_arabic", "font", context.packageName)
            jid != 0 && mid != 0 && nid != 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Checks if a class name refers to classes 4 to 12.
     * A blank or null class name counts as in range; otherwise the name must contain one of
     * "IV", "V", "VI", ..., "XII", "ELEVEN", "TWELVE" or the digits 4 to 12.
     */
    fun isClassInRange(className: String?): Boolean {
        // A missing class name never blocks a font, so callers that pass a blank class name get
        // the same result as callers that pass none.
        if (className.isNullOrBlank()) return true
        val cleaned = className.trim().uppercase(Locale.ROOT)
        val forbiddenSeries = listOf("IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII", "ELEVEN", "TWELVE", "4", "5", "6", "7", "8", "9", "10", "11", "12")
        // Letter runs and digit runs are matched as whole tokens and any single hit returns true.
        // For example, "CLASS 9" matches "9".
        val tokens = Regex("[A-Z]+|[0-9]+").findAll(cleaned).map { it.value }
        // Matching whole tokens keeps words from matching inside longer ones, so "CLASS 3" gives
        // false: "CLASS" and "3" are both absent from the list.
        return tokens.any { it in forbiddenSeries || it.startsWith("ELEVEN") || it.startsWith("TWELVE") }
    }

    /**
     * Strict check for Urdu subjects which should use Jameel Noori Nastaleeq.
     * When a class name is given outside classes 4 to 12, returns false so that the element uses the default font.
     */
    fun isUrduNastaleeqEligible(subjectName: String?, className: String? = null): Boolean {
        // A null className skips the range check entirely, while a blank one passes it through
        // isClassInRange.
        if (className != null && !isClassInRange(className)) {
            return false // Only classes 4 to 12 use Jameel Noori Nastaleeq.
        }
        if (subjectName.isNullOrBlank()) return false
        val sub = subjectName.trim().uppercase(Locale.ROOT)
        
        // The exclusions run before the positive match, so a mixed name such as "URDU ENGLISH" is
        // rejected even though it starts with URDU.
        if (sub.contains("SINDHI")) return false
        if (sub.contains("AGRICULTURE")) return false
        if (sub == "ARABIC" || sub.contains("ARABIC")) return false
        if (sub == "ENGLISH" || sub.contains("ENGLISH")) return false
        
        // Only a leading URDU, an "URDU (MT)" or "URDU (NMT)" fragment, or HOME ECONOMICS
        // qualifies, so "ADVANCED URDU" returns false.
        return sub == "URDU" || sub.startsWith("URDU") ||
               sub == "URDU (MT)" || sub == "URDU (NMT)" || sub == "URDU (MT), (NMT)" || sub.contains("URDU (MT)") || sub.contains("URDU (NMT)") ||
               sub == "HOME ECONOMICS" || sub.contains("HOME ECONOMICS")
    }

    /**
     * Mirrors isUrduNastaleeqEligible for MB Lateefi, with Sindhi and agriculture as the accepted
     * subjects and the same class-range gate.
     */
    fun isSindhiAgricultureEligible(subjectName: String?, className: String? = null): Boolean {
        if (className != null && !isClassInRange(className)) {
            return false // Only classes 4 to 12 use MB Lateefi.
        }
        if (subjectName.isNullOrBlank()) return false
        val sub = subjectName.trim().uppercase(Locale.ROOT)
        
        if (sub.contains("URDU")) return false
        if (sub.contains("HOME ECONOMICS")) return false
        if (sub == "ARABIC" || sub.contains("ARABIC")) return false
        if (sub == "ENGLISH" || sub.contains("ENGLISH")) return false
        
        // Any core subject keyword rejects the name, so "AGRICULTURE SCIENCE" is refused because
        // it contains SCIENCE.
        val otherSubjects = listOf("SCIENCE", "MATH", "SOCIAL", "ISLAMIAT", "PAKISTAN", "PHYSICS", "CHEMISTRY", "BIOLOGY", "COMPUTER")
        if (otherSubjects.any { sub.contains(it) }) return false
        
        return sub == "SINDHI" || sub.startsWith("SINDHI") ||
               sub == "SINDHI (MT)" || sub == "SINDHI (NMT)" || sub == "SINDHI (MT), (NMT)" || sub.contains("SINDHI (MT)") || sub.contains("SINDHI (NMT)") ||
               sub == "AGRICULTURE" || sub.contains("AGRICULTURE")
    }

    /**
     * Blank names return false, so an unknown subject is not treated as explicitly non-Urdu.
     */
    fun isNonUrduSubject(subjectName: String?): Boolean {
        if (subjectName.isNullOrBlank()) return false
        val sub = subjectName.trim().uppercase(Locale.ROOT)
        
        val builtInSubjects = listOf("SINDHI", "AGRICULTURE", "ARABIC", "ENGLISH", "SCIENCE", "MATH", "SOCIAL", "ISLAMIAT", "PAKISTAN", "PHYSICS", "CHEMISTRY", "BIOLOGY", "COMPUTER")
        if (builtInSubjects.any { sub.contains(it) }) return true
        
        // With no class name the check ignores class range, so "HISTORY" returns true and "URDU"
        // returns false.
        return !isUrduNastaleeqEligible(subjectName)
    }

    /**
     * Counterpart of isNonUrduSubject for the Sindhi font, and it likewise returns false for blank
     * names.
     */
    fun isNonSindhiSubject(subjectName: String?): Boolean {
        if (subjectName.isNullOrBlank()) return false
        val sub = subjectName.trim().uppercase(Locale.ROOT)
        
        val builtInSubjects = listOf("URDU", "HOME ECONOMICS", "ARABIC", "ENGLISH", "SCIENCE", "MATH", "SOCIAL", "ISLAMIAT", "PAKISTAN", "PHYSICS", "CHEMISTRY", "BIOLOGY", "COMPUTER")
        if (builtInSubjects.any { sub.contains(it) }) return true
        
        return !isSindhiAgricultureEligible(subjectName)
    }

    fun isArabicSubject(subjectName: String?): Boolean {
        if (subjectName.isNullOrBlank()) return false
        val sub = subjectName.trim().uppercase(Locale.ROOT)
        if (sub == "ARABIC" || sub.startsWith("ARABIC")) return true
        // The Latin names are compared in upper case, and the other listed spellings are matched
        // as substrings anywhere in the name.
        return listOf("ARABIC", "\u0639\u0631\u0628\u06cc", "\u0639\u0631\u0628\u064a", "AL-ARABIA", "AL ARABIA").any { sub.contains(it) }
    }

    /**
     * Passes no class name, so the class-range rule never applies here.
     */
    fun isUrduMtOrNmtSubject(subject: String?): Boolean {
        return isUrduNastaleeqEligible(subject)
    }

    /**
     * The order sets priority, and no class name is used, so "ARABIC" reaches the Naskh font only
     * because both earlier checks exclude ARABIC.
     */
    fun getSubjectFontFamily(subjectName: String?): FontFamily {
        return when {
            isUrduNastaleeqEligible(subjectName) -> jameelNooriNastaleeq
            isSindhiAgricultureEligible(subjectName) -> mbLateefi
            isArabicSubject(subjectName) -> notoNaskhArabic
            else -> FontFamily.Default
        }
    }

    /**
     * Returns Jameel Noori Nastaleeq for Urdu-eligible subjects, otherwise null.
     */
    fun resolveUrduFontFamily(subjectName: String?, className: String? = null, isPlanContent: Boolean = true): FontFamily? {
        // A null result lets the caller keep its own font, and an out-of-range class name also
        // yields null.
        if (isUrduNastaleeqEligible(subjectName, className)) return jameelNooriNastaleeq
        return null
    }

    fun isLikelySubject(name: String?): Boolean {
        if (name.isNullOrBlank()) return false
        val str = name.trim()
        // Long text, multi-line text or text containing either listed character is taken as
        // content, not as a subject name.
        if (str.length > 60 || str.contains('\n') || str.contains("\uFD3F") || str.contains("\u00AB")) return false
        val upper = str.uppercase(Locale.ROOT)
        // Full eligibility is tried before the looser keyword scan, and the keyword list adds
        // GENERAL, so "General Knowledge" counts as a subject.
        if (isUrduNastaleeqEligible(str) || isSindhiAgricultureEligible(str) || isArabicSubject(str)) return true
        val keywords = listOf("URDU", "SINDHI", "AGRICULTURE", "ARABIC", "ENGLISH", "MATH", "SCIENCE", "SOCIAL", "ISLAMIAT", "PAKISTAN", "PHYSICS", "CHEMISTRY", "BIOLOGY", "COMPUTER", "HOME ECONOMICS", "GENERAL")
        return keywords.any { upper.contains(it) }
    }

    /**
     * Sorts two loosely ordered arguments into subject first and content second.
     */
    fun resolveSubjectAndContent(arg1: String?, arg2: String?): Pair<String?, String?> {
        // A lone argument becomes the subject only if it looks like one; otherwise it is the
        // content, and the missing side becomes "" or null.
        if (arg1 == null && arg2 == null) return Pair(null, "")
        if (arg1 != null && arg2 == null) return if (isLikelySubject(arg1)) Pair(arg1, "") else Pair(null, arg1)
        if (arg1 == null && arg2 != null) return if (isLikelySubject(arg2)) Pair(arg2, "") else Pair(null, arg2)
        val isArg1Subject = isLikelySubject(arg1!!)
        val isArg2Subject = isLikelySubject(arg2!!)
        // Swaps only when the second argument alone looks like a subject, so ("Some lesson text",
        // "Math") becomes ("Math", "Some lesson text"), and two subject-like values keep their
        // order.
        return if (!isArg1Subject && isArg2Subject) Pair(arg2, arg1) else Pair(arg1, arg2)
    }

    /**
     * A named subjectName wins over text, and text wins over the positional pair; the positional
     * pair is guessed only when neither named argument is given.
     */
    fun getFontFamily(subject: String? = null, content: String? = null, isPlanContent: Boolean = false, className: String? = null, subjectName: String? = null, text: String? = null): FontFamily {
        val subName: String?
        val txt: String?
        when {
            subjectName != null -> { subName = subjectName; txt = content ?: text ?: subject }
            // Here subject is preferred over content as the subject name, so content serves as the
            // subject only when subject is null.
            text != null -> { txt = text; subName = subject ?: content }
            else -> { val pair = resolveSubjectAndContent(subject, content); subName = pair.first; txt = pair.second }
        }
        return resolveFontFamilyInternal(subName, txt, isPlanContent, className)
    }

    /**
     * Never sets subjectName or text, so its two arguments always go through the swapping guess in
     * resolveSubjectAndContent.
     */
    fun resolveFontFamily(subject: String?, content: String?, isPlanContent: Boolean = false, className: String? = null): FontFamily {
        return getFontFamily(subject = subject, content = content, isPlanContent = isPlanContent, className = className)
    }

    /**
     * Subject rules come first, then checks on the content, then script detection, and the first
     * match returns.
     */
    private fun resolveFontFamilyInternal(subject: String?, content: String?, isPlanContent: Boolean, className: String?): FontFamily {
        val safeContent = content ?: ""
        val isTargetUrdu = isUrduNastaleeqEligible(subject, className)
        if (isTargetUrdu) {
            // For non-plan content that is present but contains no RTL language, such as an
            // English sentence under an Urdu subject, the default font is used instead of
            // Nastaleeq.
            if (!isPlanContent && safeContent.isNotBlank() && !safeContent.hasRtlLanguage()) return FontFamily.Default
            return jameelNooriNastaleeq
        }
        // When className is out of range, both subject checks fail and the content can still reach
        // Nastaleeq or MB Lateefi through script detection below.
        val isTargetSindhi = isSindhiAgricultureEligible(subject, className)
        if (isTargetSindhi) {
            if (!isPlanContent && safeContent.isNotBlank() && !safeContent.hasRtlLanguage()) return FontFamily.Default
            return mbLateefi
        }
        // With no content, only an Arabic subject changes the font.
        if (safeContent.isBlank()) return if (isArabicSubject(subject)) notoNaskhArabic else FontFamily.Default
        // Content that MultiScriptFontHelper marks as explicitly Arabic gets the Naskh font
        // whatever the subject.
        if (MultiScriptFontHelper.isExplicitContentArabic(safeContent)) return notoNaskhArabic
        // Under an Arabic subject, each detected script picks its own font, so Urdu passages in an
        // Arabic lesson still get Nastaleeq.
        if (isArabicSubject(subject)) {
            return when (ScriptDetector.detectScript(safeContent)) {
                ScriptType.ARABIC -> notoNaskhArabic
                ScriptType.URDU -> jameelNooriNastaleeq
                ScriptType.SINDHI -> mbLateefi
                else -> FontFamily.Default
            }
        }
        // Computed without className, so only the subject keywords decide how ARABIC-detected text
        // falls back.
        val isExplicitNonUrdu = isNonUrduSubject(subject)
        return when (ScriptDetector.detectScript(safeContent)) {
            // Text detected as Arabic script but not judged genuine Arabic gets Nastaleeq, unless
            // the subject is explicitly non-Urdu, in which case it gets the default font.
            ScriptType.ARABIC -> if (MultiScriptFontHelper.isGenuineArabicText(safeContent)) notoNaskhArabic else if (isExplicitNonUrdu) FontFamily.Default else jameelNooriNastaleeq
            ScriptType.URDU -> jameelNooriNastaleeq
            ScriptType.SINDHI -> mbLateefi
            else -> if (isExplicitNonUrdu) FontFamily.Default else FontFamily.Default
        }
    }
}
