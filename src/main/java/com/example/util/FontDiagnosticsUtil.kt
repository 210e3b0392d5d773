/*
 * Checks whether text on screen is drawn with the font family that the subject and script rules
 * expect, and logs a graded report. Both traverseAndLog overloads walk a tree: one walks a Compose
 * semantics tree, the other an Android View hierarchy. Each walk appends one TextDiagnosticItem
 * per graded text piece to a list local to that call. getExpectedFontFamily supplies the target
 * font, evaluateStatus grades the result, and the totals go into a FontDiagnosticReport that
 * prints itself before it is returned. diagnoseText grades one string without a tree, and the
 * object holds no state besides TAG.
 */
package com.example.util

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import com.example.ui.theme.FontProvider

object FontDiagnosticsUtil {
    /**
     * Shared by every Log call here, including those in the nested report's printSummary.
     */
    private const val TAG = "FontDiagnostics"

    /**
     * Enumeration of rendering status for a text node.
     */
    enum class DiagnosticStatus {
        PASS,              // Font correctly isolated and applied
        SYSTEM_FALLBACK,  // Custom font expected, but default system font rendered
        CROSS_OVERRIDE,    // Font of another script applied (e.g. Urdu font rendered for Arabic script text)
        /**
         * Both traverseAndLog overloads count this together with PASS in passedCount, and
         * printSummary never logs an issue line for it.
         */
        NEUTRAL_DEFAULT    // Pure Latin/neutral text where system default is preferred
    }

    /**
     * Data class holding diagnostic info for a single text element.
     */
    data class TextDiagnosticItem(
        val nodeId: Int,
        val textSnippet: String,
        val detectedScript: ScriptType,
        val appliedFontName: String,
        val expectedFontName: String,
        val status: DiagnosticStatus,
        val message: String
    )

    /**
     * Data class containing the complete diagnostic report.
     */
    data class FontDiagnosticReport(
        val subjectName: String?,
        val totalNodesScanned: Int,
        val passedCount: Int,
        val systemFallbackCount: Int,
        val crossOverrideCount: Int,
        val items: List<TextDiagnosticItem>
    ) {
        /**
         * Only the two anomaly counters decide this, so a report with zero items is fully
         * isolated.
         */
        val isFullyIsolated: Boolean
            get() = systemFallbackCount == 0 && crossOverrideCount == 0

        /**
         * Writes the header and verdict at info level, each item at debug level, and an extra
         * warning line per anomaly. Both traverseAndLog overloads call this automatically, so it
         * runs once per traversal.
         */
        fun printSummary() {
            Log.i(TAG, "================================================================================")
            Log.i(TAG, "UI TREE FONT DIAGNOSTIC REPORT for Subject: '${subjectName ?: "None"}'")
            Log.i(TAG, "Total Text Nodes: $totalNodesScanned | Passed: $passedCount | System Fallbacks: $systemFallbackCount | Cross-Overrides: $crossOverrideCount")
            Log.i(TAG, "Status: ${if (isFullyIsolated) "PASS - ALL FONTS FULLY ISOLATED" else "FAIL - ANOMALIES DETECTED"}")
            Log.i(TAG, "--------------------------------------------------------------------------------")
            items.forEach { item ->
                val statusStr = when (item.status) {
                    DiagnosticStatus.PASS -> "[PASS]"
                    DiagnosticStatus.SYSTEM_FALLBACK -> "[FALLBACK!]"
                    DiagnosticStatus.CROSS_OVERRIDE -> "[CROSS-OVERRIDE!]"
                    DiagnosticStatus.NEUTRAL_DEFAULT -> "[NEUTRAL]"
                }
                Log.d(TAG, "Node #${item.nodeId} $statusStr \"${item.textSnippet}\"")
                Log.d(TAG, "  -> Detected Script: ${item.detectedScript}")
                Log.d(TAG, "  -> Applied Font:    ${item.appliedFontName}")
                Log.d(TAG, "  -> Expected Font:   ${item.expectedFontName}")
                // Only SYSTEM_FALLBACK and CROSS_OVERRIDE items carry a message worth warning
                // about.
                if (item.status != DiagnosticStatus.PASS && item.status != DiagnosticStatus.NEUTRAL_DEFAULT) {
                    Log.w(TAG, "  -> ISSUE: ${item.message}")
                }
            }
            Log.i(TAG, "================================================================================")
        }
    }

    /**
     * Helper to get the readable name of a FontFamily.
     */
    fun getFontFamilyName(fontFamily: FontFamily?): String {
        // Matches by equality against the known families, with null checked first. Any other
        // family is shown through its toString, and a null applied family (an unstyled span, for
        // instance) reads "Unspecified / None".
        return when {
            fontFamily == null -> "Unspecified / None"
            fontFamily == FontFamily.Default -> "FontFamily.Default (System Default)"
            fontFamily == FontProvider.jameelNooriNastaleeq -> "Jameel Noori Nastaleeq"
            fontFamily == FontProvider.mbLateefi -> "MB Lateefi"
            fontFamily == FontProvider.notoNaskhArabic -> "Arabic Noto (Noto Naskh Arabic)"
            else -> fontFamily.toString()
        }
    }

    /**
     * Determines the strictly isolated expected font for a given text and subject context.
     */
    fun getExpectedFontFamily(text: String, subjectName: String?): FontFamily {
        // Whitespace-only input such as "   " gets Default before any script detection or subject
        // rule runs.
        if (text.isBlank()) {
            return FontFamily.Default
        }

        // 1. Check for explicit Arabic content
        if (MultiScriptFontHelper.isExplicitContentArabic(text)) {
            return FontProvider.notoNaskhArabic
        }

        // 2. Strict Subject overrides
        if (FontProvider.isArabicSubject(subjectName)) {
            // Within an Arabic subject, the font follows the detected script
            val script = ScriptDetector.detectScript(text)
            // This branch returns for every script, so the Urdu and Sindhi eligibility checks
            // below are never reached when isArabicSubject is true; Latin or other scripts here
            // get Default.
            return when (script) {
                ScriptType.ARABIC -> FontProvider.notoNaskhArabic
                ScriptType.URDU -> FontProvider.jameelNooriNastaleeq
                ScriptType.SINDHI -> FontProvider.mbLateefi
                else -> FontFamily.Default
            }
        }

        // In an Urdu-eligible subject, text gets Nastaleeq when hasRtlLanguage(text) is true or
        // the detected script is URDU, and everything else gets Default. Because this check runs
        // first, a subject that is also Sindhi-eligible still ends here.
        if (FontProvider.isUrduNastaleeqEligible(subjectName)) {
            if (hasRtlLanguage(text) || ScriptDetector.detectScript(text) == ScriptType.URDU) {
                return FontProvider.jameelNooriNastaleeq
            }
            return FontFamily.Default
        }

        // Same pattern as the Urdu rule, but with MB Lateefi, for subjects that reach this point.
        if (FontProvider.isSindhiAgricultureEligible(subjectName)) {
            if (hasRtlLanguage(text) || ScriptDetector.detectScript(text) == ScriptType.SINDHI) {
                return FontProvider.mbLateefi
            }
            return FontFamily.Default
        }

        // 3. Fallback script detection
        return when (val script = ScriptDetector.detectScript(text)) {
            ScriptType.ARABIC -> if (MultiScriptFontHelper.isGenuineArabicText(text)) FontProvider.notoNaskhArabic else FontFamily.Default
            ScriptType.URDU -> FontProvider.jameelNooriNastaleeq
            ScriptType.SINDHI -> FontProvider.mbLateefi
            else -> FontFamily.Default // Latin/Neutral fallback to system default
        }
    }

    /**
     * Traverses a Compose Semantics tree rooted at [rootNode], inspects text and spans,
     * detects scripts, and verifies font family isolation compliance.
     */
    fun traverseAndLog(rootNode: SemanticsNode, subjectName: String? = null): FontDiagnosticReport {
        val diagnosticItems = mutableListOf<TextDiagnosticItem>()
        // The FIFO queue (add at the back, removeFirst) makes this a breadth-first walk, so report
        // items are ordered level by level from the root.
        val queue = ArrayDeque<SemanticsNode>()
        queue.add(rootNode)

        while (queue.isNotEmpty()) {
            val node = queue.removeFirst()
            inspectSemanticsNode(node, subjectName, diagnosticItems)
            node.children.forEach { queue.add(it) }
        }

        // NEUTRAL_DEFAULT items count as passed; the three counts sum to the item total because
        // every status falls into exactly one of them.
        val passed = diagnosticItems.count { it.status == DiagnosticStatus.PASS || it.status == DiagnosticStatus.NEUTRAL_DEFAULT }
        val fallbacks = diagnosticItems.count { it.status == DiagnosticStatus.SYSTEM_FALLBACK }
        val crossOverrides = diagnosticItems.count { it.status == DiagnosticStatus.CROSS_OVERRIDE }

        // totalNodesScanned is the number of items, not nodes: nodes without text add nothing, and
        // a node with three span styles adds three items.
        return FontDiagnosticReport(
            subjectName = subjectName,
            totalNodesScanned = diagnosticItems.size,
            passedCount = passed,
            systemFallbackCount = fallbacks,
            crossOverrideCount = crossOverrides,
            items = diagnosticItems
        ).also {
            // Logging happens as a side effect before the caller receives the report.
            it.printSummary()
        }
    }

    private fun inspectSemanticsNode(
        node: SemanticsNode,
        subjectName: String?,
        results: MutableList<TextDiagnosticItem>
    ) {
        // A node may expose display text, editable text or neither.
        val textList = node.config.getOrNull(SemanticsProperties.Text)
        val editableTextList = node.config.getOrNull(SemanticsProperties.EditableText)

        // EditableText is consulted only when Text is absent. A present but empty Text list still
        // yields an empty list here, and the node is skipped.
        val annotatedStrings = textList ?: editableTextList?.let { listOf(it) } ?: emptyList()
        if (annotatedStrings.isEmpty()) return

        annotatedStrings.forEach { annotatedString ->
            val text = annotatedString.text
            // Skips only this blank string; the node's remaining strings are still inspected.
            if (text.isBlank()) return@forEach

            // Text over 50 characters becomes its first 47 plus "...", which is 50 characters in
            // total. This snippet is used only by the unstyled branch below.
            val snippet = if (text.length > 50) text.take(47) + "..." else text
            // These whole-string values feed the unstyled branch; the span branch recomputes them
            // for each span's own text.
            val script = ScriptDetector.detectScript(text)
            val expectedFont = getExpectedFontFamily(text, subjectName)
            val expectedFontName = getFontFamilyName(expectedFont)

            // Check individual spans within this AnnotatedString
            val spans = annotatedString.spanStyles
            // When spans exist, each span is graded on its own text, and characters not covered by
            // any span style are not reported.
            if (spans.isNotEmpty()) {
                // The span end is clamped to the text length, so a span of 10..60 over 55
                // characters reads characters 10 to 55.
                spans.forEach { range ->
                    val spanText = text.substring(range.start, range.end.coerceAtMost(text.length))
                    if (spanText.isNotBlank()) {
                        // A span may style something other than the font, leaving fontFamily null.
                        // That shows as "Unspecified / None" and is graded like Default by
                        // evaluateStatus.
                        val spanAppliedFont = range.item.fontFamily
                        val spanAppliedFontName = getFontFamilyName(spanAppliedFont)

                        // Recalculate for this actual span text
                        val spanExpectedFont = getExpectedFontFamily(spanText, subjectName)
                        val spanExpectedFontName = getFontFamilyName(spanExpectedFont)
                        val spanScript = ScriptDetector.detectScript(spanText)

                        // Graded on the span text alone, so in mixed text a Urdu span and a Latin
                        // span can receive different statuses.
                        val status = evaluateStatus(spanAppliedFont, spanExpectedFont, spanScript, spanText)
                        results.add(
                            TextDiagnosticItem(
                                nodeId = node.id,
                                textSnippet = if (spanText.length > 40) spanText.take(37) + "..." else spanText,
                                detectedScript = spanScript,
                                appliedFontName = spanAppliedFontName,
                                expectedFontName = spanExpectedFontName,
                                status = status,
                                message = createDiagnosticMessage(status, spanAppliedFontName, spanExpectedFontName, spanScript)
                            )
                        )
                    }
                }
            } else {
                // Text without span styles is rendered without an explicit FontFamily
                val defaultExpected = getExpectedFontFamily(text, subjectName)
                // Unstyled text always reports the null-family name, since no FontFamily is
                // attached.
                val appliedFontName = getFontFamilyName(null)

                // This branch can only produce NEUTRAL_DEFAULT or SYSTEM_FALLBACK, never PASS or
                // CROSS_OVERRIDE.
                val status = if (defaultExpected == FontFamily.Default) {
                    DiagnosticStatus.NEUTRAL_DEFAULT
                } else {
                    DiagnosticStatus.SYSTEM_FALLBACK
                }

                results.add(
                    TextDiagnosticItem(
                        nodeId = node.id,
                        textSnippet = snippet,
                        detectedScript = script,
                        appliedFontName = appliedFontName,
                        expectedFontName = expectedFontName,
                        status = status,
                        message = if (status == DiagnosticStatus.SYSTEM_FALLBACK) {
                            "Text requires $expectedFontName for script $script but was rendered without explicit FontFamily (System Fallback)"
                        } else {
                            "Neutral/Latin text correctly rendered with system default font"
                        }
                    )
                )
            }
        }
    }

    /**
     * Traverses a classical Android View hierarchy rooted at [rootView], inspects rendered Typeface,
     * detects scripts, and verifies font family isolation compliance.
     */
    fun traverseAndLog(rootView: View, subjectName: String? = null): FontDiagnosticReport {
        // Unlike the Compose overload, this one walks depth-first in pre-order, so items follow
        // child index order down each branch.
        val diagnosticItems = mutableListOf<TextDiagnosticItem>()
        traverseViewInternal(rootView, subjectName, diagnosticItems)

        val passed = diagnosticItems.count { it.status == DiagnosticStatus.PASS || it.status == DiagnosticStatus.NEUTRAL_DEFAULT }
        val fallbacks = diagnosticItems.count { it.status == DiagnosticStatus.SYSTEM_FALLBACK }
        val crossOverrides = diagnosticItems.count { it.status == DiagnosticStatus.CROSS_OVERRIDE }

        return FontDiagnosticReport(
            subjectName = subjectName,
            totalNodesScanned = diagnosticItems.size,
            passedCount = passed,
            systemFallbackCount = fallbacks,
            crossOverrideCount = crossOverrides,
            items = diagnosticItems
        ).also {
            it.printSummary()
        }
    }

    private fun traverseViewInternal(
        view: View,
        subjectName: String?,
        results: MutableList<TextDiagnosticItem>
    ) {
        // A null text becomes "" and is skipped by the blank check below.
        if (view is TextView) {
            val text = view.text?.toString() ?: ""
            if (text.isNotBlank()) {
                val script = ScriptDetector.detectScript(text)
                val expectedFont = getExpectedFontFamily(text, subjectName)
                val expectedFontName = getFontFamilyName(expectedFont)

                val typeface = view.typeface
                // Any non-null typeface is treated as a custom font
                val customTypefaceApplied = typeface != null

                val snippet = if (text.length > 50) text.take(47) + "..." else text

                // A script that requires a custom font but has no typeface falls back to the system font
                val status = if (expectedFont != FontFamily.Default && !customTypefaceApplied) {
                    DiagnosticStatus.SYSTEM_FALLBACK
                } else {
                    DiagnosticStatus.PASS
                }

                // nodeId is view.id, which is View.NO_ID (-1) for views without an id, so several
                // items may share it.
                results.add(
                    TextDiagnosticItem(
                        nodeId = view.id,
                        textSnippet = snippet,
                        detectedScript = script,
                        appliedFontName = if (customTypefaceApplied) "Custom Typeface ($typeface)" else "System Default Typeface",
                        expectedFontName = expectedFontName,
                        status = status,
                        message = if (status == DiagnosticStatus.SYSTEM_FALLBACK) {
                            "TextView requires $expectedFontName but uses system default typeface"
                        } else {
                            "View font verified"
                        }
                    )
                )
            }
        }

        // Children are visited by index through recursion, so deeply nested layouts deepen the
        // call stack one frame per level.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                traverseViewInternal(view.getChildAt(i), subjectName, results)
            }
        }
    }

    /**
     * Diagnoses a single string programmatically.
     */
    fun diagnoseText(
        text: CharSequence,
        subjectName: String?,
        isPlanContent: Boolean = false
    ): TextDiagnosticItem {
        val textStr = text.toString()
        // The plain string carries no spans of its own, so any spans come from
        // applyMultiScriptFontStyles.
        val annotatedString = AnnotatedString(textStr)
        val mixedFont = MultiScriptFontHelper.applyMultiScriptFontStyles(annotatedString, subjectName, isPlanContent)

        val expectedFont = getExpectedFontFamily(textStr, subjectName)
        val expectedFontName = getFontFamilyName(expectedFont)
        val script = ScriptDetector.detectScript(textStr)

        // Check what font is applied in first span or default root
        val firstSpan = mixedFont.spanStyles.firstOrNull()
        // Only the first span's family is graded. If there are no spans, or the first span has no
        // family, FontProvider.getFontFamily's choice is graded instead, so later spans in mixed
        // text are ignored.
        val appliedFont = firstSpan?.item?.fontFamily ?: FontProvider.getFontFamily(textStr, subjectName, isPlanContent)
        val appliedFontName = getFontFamilyName(appliedFont)

        val status = evaluateStatus(appliedFont, expectedFont, script, textStr)

        // nodeId 0 marks an item that did not come from a tree traversal.
        return TextDiagnosticItem(
            nodeId = 0,
            textSnippet = if (textStr.length > 50) textStr.take(47) + "..." else textStr,
            detectedScript = script,
            appliedFontName = appliedFontName,
            expectedFontName = expectedFontName,
            status = status,
            message = createDiagnosticMessage(status, appliedFontName, expectedFontName, script)
        )
    }

    private fun evaluateStatus(
        applied: FontFamily?,
        expected: FontFamily,
        script: ScriptType,
        text: String
    ): DiagnosticStatus {
        // Checks run in order and the first match wins. Applied Nastaleeq with expected Noto Naskh
        // fails equality and the fallback test, then matches the first cross-override check.
        // Applied Nastaleeq with expected Default falls through to NEUTRAL_DEFAULT.
        if (applied == expected) {
            return if (expected == FontFamily.Default) DiagnosticStatus.NEUTRAL_DEFAULT else DiagnosticStatus.PASS
        }

        // If expected is a custom font but applied is default or null
        if (expected != FontFamily.Default && (applied == null || applied == FontFamily.Default)) {
            return DiagnosticStatus.SYSTEM_FALLBACK
        }

        // If applied Urdu font but Arabic/Sindhi is expected
        if (applied == FontProvider.jameelNooriNastaleeq && (expected == FontProvider.notoNaskhArabic || expected == FontProvider.mbLateefi)) {
            return DiagnosticStatus.CROSS_OVERRIDE
        }

        // If applied Sindhi font but Arabic/Urdu is expected
        if (applied == FontProvider.mbLateefi && (expected == FontProvider.jameelNooriNastaleeq || expected == FontProvider.notoNaskhArabic)) {
            return DiagnosticStatus.CROSS_OVERRIDE
        }

        // If applied Arabic font but Urdu/Sindhi is expected
        if (applied == FontProvider.notoNaskhArabic && (expected == FontProvider.jameelNooriNastaleeq || expected == FontProvider.mbLateefi)) {
            return DiagnosticStatus.CROSS_OVERRIDE
        }

        // Any mismatch that none of the three known-font pairs covers lands here. An unrecognised
        // custom family is reported as PASS when a custom font was expected, and as
        // NEUTRAL_DEFAULT otherwise.
        return if (expected == FontFamily.Default) DiagnosticStatus.NEUTRAL_DEFAULT else DiagnosticStatus.PASS
    }

    /**
     * The when is exhaustive over DiagnosticStatus, so a new status needs a branch here and
     * another in printSummary before the code compiles.
     */
    private fun createDiagnosticMessage(
        status: DiagnosticStatus,
        applied: String,
        expected: String,
        script: ScriptType
    ): String {
        return when (status) {
            DiagnosticStatus.PASS -> "Correctly isolated: $applied applied for $script"
            DiagnosticStatus.NEUTRAL_DEFAULT -> "Neutral/Latin script uses standard system font"
            DiagnosticStatus.SYSTEM_FALLBACK -> "SYSTEM FALLBACK: Expected $expected for $script, but received $applied"
            DiagnosticStatus.CROSS_OVERRIDE -> "CROSS-OVERRIDE DETECTED: $applied was erroneously applied instead of $expected"
        }
    }
}
