package com.example.util

import androidx.compose.ui.text.AnnotatedString
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.text.HtmlCompat
import org.json.JSONArray
import org.json.JSONObject

fun AnnotatedString.enforceStrictBoldOnly(): AnnotatedString =
    TextFormatUtils.enforceStrictBoldOnly(this)

/**
 * The receiver may be null; parseFormattedText receives it unchanged.
 */
fun String?.parseFormattedTextToAnnotatedString(): AnnotatedString =
    TextFormatUtils.parseFormattedText(this)

object TextFormatUtils {

    /**
     * Enforces strict bold-only font styling across all text segments.
     * Overrides thin/light/medium weights, removes italics, underlines, and strikethroughs.
     */
    fun enforceStrictBoldOnly(annotatedString: AnnotatedString): AnnotatedString {
        // Without span styles there is nothing to clean, and the input is returned as is.
        if (annotatedString.spanStyles.isEmpty()) {
            return annotatedString
        }

        val cleanSpanStyles = annotatedString.spanStyles.map { range ->
            val needsCleaning = (range.item.fontWeight != null && range.item.fontWeight != FontWeight.Normal) ||
                    range.item.fontStyle == FontStyle.Italic ||
                    (range.item.textDecoration != null && range.item.textDecoration != TextDecoration.None) ||
                    range.item.textDecoration == TextDecoration.LineThrough

            // Any explicit weight other than Normal, lighter ones included, becomes Bold. A span
            // that changes only color or size is left unchanged.
            if (needsCleaning) {
                val cleanedStyle = range.item.copy(
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Normal,
                    textDecoration = TextDecoration.None
                )
                // Start, end and tag are kept, so only the style of each range changes.
                AnnotatedString.Range(cleanedStyle, range.start, range.end, range.tag)
            } else {
                range
            }
        }

        return AnnotatedString(
            text = annotatedString.text,
            spanStyles = cleanSpanStyles,
            paragraphStyles = annotatedString.paragraphStyles
        )
    }

    /**
     * Cleans up UTF-8 encoding bullet artifacts from text strings.
     */
    fun cleanBulletArtifacts(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        // When no known sequence is present, the input is returned without running the replace
        // chain.
        if (!text.contains("â€¢") && !text.contains("â€¢") && !text.contains("\u00e2\u0080\u00a2") && !text.contains("\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2") && !text.contains("â—¦") && !text.contains("â—¦")) return text
        return text
            .replace("â€¢", "•")
            .replace("â€¢", "•")
            .replace("\u00e2\u0080\u00a2", "•")
            .replace("\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2", "•")
            .replace("â—¦", "◦")
            .replace("â—¦", "◦")
    }

    /**
     * Main entry point for parsing formatted text, structured plain text, HTML-tagged strings, markdown strings, or raw JSON strings.
     */
    fun parseFormattedText(rawText: String?): AnnotatedString {
        if (rawText.isNullOrEmpty()) return AnnotatedString("")

        // 1. First, try to parse as JSON rich text
        val jsonAnnotated = parseJsonRichText(rawText)
        // JSON results are already built from bold flags; the strict pass still runs on them
        // before returning.
        if (jsonAnnotated != null) {
            val cleaned = enforceStrictBoldOnly(jsonAnnotated)
            // Also clean up any UTF-8 bullet character artifacts
            if (cleaned.text.contains("â€¢") || cleaned.text.contains("â€¢") || 
                cleaned.text.contains("\u00e2\u0080\u00a2") || cleaned.text.contains("\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a2")) {
                val text = cleanBulletArtifacts(cleaned.text)
                // Each span offset moves left by what the cleaning took out of the text before it.
                fun moved(offset: Int) = cleanBulletArtifacts(cleaned.text.substring(0, offset)).length.coerceAtMost(text.length)
                return AnnotatedString(
                    text = text,
                    spanStyles = cleaned.spanStyles.map { AnnotatedString.Range(it.item, minOf(moved(it.start), moved(it.end)), moved(it.end), it.tag) },
                    paragraphStyles = cleaned.paragraphStyles
                )
            }
            return cleaned
        }

        // 2. Format structured text plain/HTML with newlines and clean bullets
        val structuredInput = formatStructuredText(rawText)

        // 3. Normalize bracket tags and markdown markers into <b> tags
        val normalizedInput = normalizeMarkersAndTags(structuredInput)

        // 4. Check if text contains HTML formatting tags
        if (containsHtmlFormatting(normalizedInput)) {
            // Markdown and bracket markers have become <b> by this point, so they also take the
            // HTML path.
            return parseHtmlRichText(normalizedInput)
        }

        // 5. Return the structured and normalized plain text AnnotatedString
        return AnnotatedString(normalizedInput)
    }

    /**
     * Processes and formats standard, unformatted plain text layouts correctly.
     * - Cleans up weird bullet encodings (â€¢, Ã¢â‚¬Â¢, â—¦) -> • / ◦
     * - Detects top-level bullet lines (starting with bullets) and structures them.
     * - Moves numbered/lettered sub-items (e.g. "1.", "a.", "b.") following colons onto new lines and indents lettered ones.
     * - Inserts line breaks to space out clauses and separate nested sub-lists properly.
     */
    fun formatStructuredText(input: String?): String {
        if (input.isNullOrEmpty()) return ""
        
        // 1. Normalize line endings and clean encoding artifacts
        val withCleanBullets = input
            .replace("\r\n", "\n")
            .replace("\r", "\n")
            .let { cleanBulletArtifacts(it) }
            
        // 2. Separate bullets, numbered, and sub-lettered items onto separate lines
        
        // Separate any inline bullet points (supporting raw and mis-encoded symbols)
        val withBulletBreaks = withCleanBullets
            .replace(Regex("""(?<!^)(?<!\n)[ \t]*([•◦]|â€¢|\u00E2\u20AC\u00A2|\u00E2\u0080\u00A2)""")) { match ->
                val symbol = match.groupValues[1]
                // Any mis-encoded match also becomes a primary bullet. The lookbehinds skip
                // bullets already at the start of the text or of a line.
                if (symbol == "◦") "\n◦" else "\n•"
            }
        
        // Separate inline numbered list items starting right after a colon
        val withNumberedBreaks = withBulletBreaks
            .replace(Regex("""(?<=:)[ \t]+(\d+\.[ \t]+|[a-z]\.[ \t]+)"""), "\n$1")

        // 3. Structure parent lines containing multiple nested list items separated by space/tab/period,
        // but ONLY if the parent line starts with a bullet or list marker.
        val lines = withNumberedBreaks.split("\n")
        var currentParentIsBullet = true
        val finalLines = mutableListOf<String>()
        for (line in lines) {
            val trimmed = line.trimStart()
            
            // Track whether this line starts with a bullet or list marker
            val isBulletLine = trimmed.startsWith("•") || 
                               trimmed.startsWith("â€¢") ||
                               trimmed.startsWith("â€¢") ||
                               trimmed.startsWith("\u00e2\u0080\u00a2") ||
                               trimmed.startsWith("◦") ||
                               Regex("""^\d+\.[ \t]+""").containsMatchIn(trimmed) ||
                               Regex("""^[a-z]\.[ \t]+""").containsMatchIn(trimmed)
            
            // Each line decides for itself from its own leading marker; nothing carries over from
            // the previous line.
            if (isBulletLine) {
                currentParentIsBullet = true
            } else {
                currentParentIsBullet = false
            }

            // Only bullet or list lines longer than three characters are split; all other lines
            // pass through untouched.
            if (!currentParentIsBullet || line.length <= 3) {
                finalLines.add(line)
                continue
            }

            // The lookbehind needs a non-space character before the whitespace, so a marker that
            // already starts the line is never split off.
            val splitRegex = Regex("""(?<=\S)[ \t]+(?:(\d+)\.|([a-z])\.)[ \t]+""")
            val splitParts = mutableListOf<String>()
            var lastIdx = 0

            val matches = splitRegex.findAll(line).toList()
            if (matches.isEmpty()) {
                finalLines.add(line)
                continue
            }

            for (match in matches) {
                val letter = match.groupValues[2]
                // A skipped match leaves lastIdx unchanged, so the letter stays inside the current
                // part instead of starting a new one.
                if (letter.isNotEmpty() && isAbbreviation(line, match.range.first, letter)) {
                    continue
                }
                splitParts.add(line.substring(lastIdx, match.range.first))
                // The cut keeps the marker at the start of the next part and drops only the
                // whitespace before it. Example: "• Item 1. foo 2. bar" gives "• Item", "1. foo"
                // and "2. bar".
                lastIdx = match.range.first + match.value.takeWhile { it == ' ' || it == '\t' }.length
            }
            splitParts.add(line.substring(lastIdx))

            for (part in splitParts) {
                if (part.isNotBlank()) {
                    finalLines.add(part)
                }
            }
        }
        
        // 4. Format each line
        return finalLines.joinToString("\n") { formatStructuredLine(it) }
    }

    private fun isAbbreviation(text: String, matchStart: Int, letter: String): Boolean {
        // Trailing spaces are removed first, so a preceding "i. " still ends with "i.".
        val precedingText = text.substring(0, matchStart).trimEnd()
        return when (letter) {
            "e" -> precedingText.endsWith("i.") || precedingText.endsWith("I.")
            "g" -> precedingText.endsWith("e.") || precedingText.endsWith("E.")
            "m" -> precedingText.endsWith("a.") || precedingText.endsWith("p.") || precedingText.endsWith("A.") || precedingText.endsWith("P.")
            else -> false
        }
    }

    private fun formatStructuredLine(line: String): String {
        val cleanLine = line.trimEnd()
        val trimmed = cleanLine.trimStart()
        // A whitespace-only line becomes empty, so blank lines between paragraphs survive the
        // join.
        if (trimmed.isEmpty()) return ""
        
        // Match bullets at the start of the line (primary •, secondary ◦, and mis-encoded sequences)
        val first = trimmed.removePrefix("•")
        // String.removePrefix returns the same instance when the prefix is absent, so a reference
        // inequality means a leading "•" was actually removed.
        val isPrimaryBullet = first !== trimmed
        
        val isPrimaryGarbage = !isPrimaryBullet && (trimmed.startsWith("â€¢") || trimmed.startsWith("â€¢") || trimmed.startsWith("\u00e2\u0080\u00a2"))

        if (isPrimaryBullet || isPrimaryGarbage) {
            val len = if (isPrimaryBullet) 1 else {
                when {
                    trimmed.startsWith("â€¢") -> 3
                    trimmed.startsWith("â€¢") -> 3
                    trimmed.startsWith("\u00e2\u0080\u00a2") -> 3
                    else -> 0
                }
            }
            val content = trimmed.substring(len).trimStart()
            return "• $content"
        } else if (trimmed.startsWith("◦") || trimmed.startsWith("â—¦") || trimmed.startsWith("â—¦")) {
            // Anything other than the single "◦" is taken as three characters wide.
            val len = if (trimmed.startsWith("◦")) 1 else 3
            val content = trimmed.substring(len).trimStart()
            return "    ◦ $content"
        } else if (Regex("""^(\d+)\.\s*(.*)$""").containsMatchIn(trimmed)) {
            val match = Regex("""^(\d+)\.\s*(.*)$""").find(trimmed)!!
            val number = match.groupValues[1]
            val content = match.groupValues[2].trimStart()
            // Spacing after the number is normalized. Example: "3.Item" becomes "3. Item".
            return "$number. $content"
        } else if (Regex("""^[a-z]\.\s*(.*)$""").containsMatchIn(trimmed)) {
            // Match sub-lettered item (like 'a.', 'b.', etc.), indent it.
            // Avoid splitting sentences starting with "m." or "g." like "m. Also why do we..."
            val match = Regex("""^([a-z])\.\s*(.*)$""").find(trimmed)!!
            val letter = match.groupValues[1]
            val content = match.groupValues[2].trimStart()
            // Pairs such as "p. m. meeting" (letter p, content "m. …") are kept unchanged rather
            // than indented as a lettered item.
            if (content.startsWith("m.") || content.startsWith("g.")) {
                return cleanLine
            }
            return "    $letter. $content"
        }
        return cleanLine
    }

    private fun normalizeMarkersAndTags(input: String): String {
        // Steps run in order: bracket tags, word tags, then markdown from three markers down to
        // one. Each markdown pair must hug non-space text on a single line, so "** x **" is left
        // as it is.
        var result = input

        // Standard bracket tags: [b] -> <b>, [/b] -> </b>, [i] -> <b>, [/i] -> </b>, [u] -> <b>, [/u] -> </b>
        result = Regex("""\[/?(?:b|bold|i|italic|u|underline)\]""", RegexOption.IGNORE_CASE).replace(result) { match ->
            val tag = match.value
            // Italic and underline tags also map to <b>, since bold is the only emphasis this
            // output keeps.
            if (tag.startsWith("[/")) "</b>" else "<b>"
        }

        // Full-word HTML-like tags in any case
        result = Regex("""</?(?:bold|italic|underline)>""", RegexOption.IGNORE_CASE).replace(result) { match ->
            val tag = match.value
            if (tag.startsWith("</")) "</b>" else "<b>"
        }

        // Markdown styles
        // ***text***
        result = Regex("""\*\*\*(?!\s)([^*\r\n]+?)(?<!\s)\*\*\*""").replace(result, "<b>$1</b>")

        // **text**
        result = Regex("""\*\*(?!\s)([^*\r\n]+?)(?<!\s)\*\*""").replace(result, "<b>$1</b>")

        // __text__
        result = Regex("""__(?!\s)([^_\r\n]+?)(?<!\s)__""").replace(result, "<b>$1</b>")

        // *text* (only single asterisks not adjacent to another asterisk)
        // Standard markdown single asterisk is often italic, but here we'll make it bold for consistency
        result = Regex("""(?<!\*)\*(?!\s)([^*\r\n]+?)(?<!\s)\*(?!\*)""").replace(result, "<b>$1</b>")

        return result
    }

    private fun containsHtmlFormatting(text: String): Boolean {
        // This is a cheap check before the regex; text without both angle brackets cannot hold a
        // tag.
        if (!text.contains("<") || !text.contains(">")) {
            return false
        }
        // Search for common HTML tags
        val htmlTagsPattern = Regex("""</?(?:b|strong|i|em|u|ins|s|strike|del|span|p|br|div)\b""", RegexOption.IGNORE_CASE)
        // The \b keeps longer names from matching a short one. Example: "<button" does not count
        // as "b".
        return htmlTagsPattern.containsMatchIn(text)
    }

    private fun parseHtmlRichText(rawText: String): AnnotatedString {
        // Normalize line endings to \n
        var processedHtml = rawText.replace("\r\n", "\n").replace("\r", "\n")

        // Handle inline CSS styles like <span style="font-weight:bold">text</span>
        processedHtml = preprocessHtmlSpans(processedHtml)

        // Replace leading spaces with non-breaking spaces (&nbsp;) so Html.fromHtml does not collapse them!
        processedHtml = processedHtml.lines().joinToString("\n") { line ->
            var prefixSpaceCount = 0
            // Only leading spaces are counted; a tab ends the prefix. Example: "    ◦ x" becomes
            // four "&nbsp;" followed by "◦ x", which keeps the indent that formatStructuredLine
            // adds.
            for (char in line) {
                if (char == ' ') {
                    prefixSpaceCount++
                } else {
                    break
                }
            }
            if (prefixSpaceCount > 0) {
                val prefix = "&nbsp;".repeat(prefixSpaceCount)
                val suffix = line.substring(prefixSpaceCount)
                prefix + suffix
            } else {
                line
            }
        }
        
        // Standardizing replacements: <br/> immediately beside a newline becomes one proper HTML break
        processedHtml = processedHtml
            .replace(Regex("<br\\s*/?>\\n", RegexOption.IGNORE_CASE), "<br/>")
            .replace("\n", "<br/>")

        // On failure the caller's text is returned, not processedHtml, so no inserted "&nbsp;" or
        // "<br/>" shows up.
        val spanned: Spanned = try {
            HtmlCompat.fromHtml(processedHtml, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } catch (e: Exception) {
            // Safe fallback to plain text if parsing fails
            return AnnotatedString(rawText)
        }

        // Each non-breaking space becomes one ordinary space, so the length is unchanged and span
        // offsets from spanned still index plainText.
        var plainText = spanned.toString().replace("\u00A0", " ")
        // Trim the automatic trailing newline appended by HtmlCompat if input didn't end with newline
        if (!rawText.endsWith("\n") && plainText.endsWith("\n")) {
            // Only one trailing newline is dropped, and only when the input itself did not end
            // with one.
            plainText = plainText.dropLast(1)
        }

        val textLength = plainText.length
        // Parsed HTML with no text gives an empty result before any flag array is built.
        if (textLength == 0) return AnnotatedString("")

        val isBoldArray = BooleanArray(textLength) { false }

        // Extract spans from Spanned and translate indices onto target plainText
        val styleSpans = spanned.getSpans(0, spanned.length, StyleSpan::class.java)
        for (span in styleSpans) {
            // Offsets are clamped because dropping the trailing newline can leave a span ending
            // past plainText.
            val start = spanned.getSpanStart(span).coerceIn(0, textLength)
            val end = spanned.getSpanEnd(span).coerceIn(0, textLength)
            val style = span.style
            // Treat bold, italic, or bold-italic as structural emphasis
            if (style == Typeface.BOLD || style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC) {
                for (i in start until end) {
                    isBoldArray[i] = true
                }
            }
        }

        val underlineSpans = spanned.getSpans(0, spanned.length, UnderlineSpan::class.java)
        for (span in underlineSpans) {
            val start = spanned.getSpanStart(span).coerceIn(0, textLength)
            val end = spanned.getSpanEnd(span).coerceIn(0, textLength)
            for (i in start until end) {
                isBoldArray[i] = true
            }
        }

        val strikethroughSpans = spanned.getSpans(0, spanned.length, StrikethroughSpan::class.java)
        for (span in strikethroughSpans) {
            val start = spanned.getSpanStart(span).coerceIn(0, textLength)
            val end = spanned.getSpanEnd(span).coerceIn(0, textLength)
            for (i in start until end) {
                isBoldArray[i] = true
            }
        }

    // Construct the final AnnotatedString from plainText and isBoldArray segments
    return buildAnnotatedStringFromFlags(plainText, isBoldArray)
    }

    /**
     * Converts inline CSS styles on spans (<span style="...">) into semantic HTML tags (<b>)
     * that Android's HtmlCompat can parse.
     */
    private fun preprocessHtmlSpans(input: String): String {
        var result = input
        val spanPattern = Regex("""<span\s+style=["']([^"']*)["']>([\s\S]*?)</span>""", RegexOption.IGNORE_CASE)

        var iterations = 0
        // Each pass pairs an opening span with the nearest "</span>", so nested spans come off one
        // layer per pass. Example: `<span style="x"><span
        // style="font-weight:bold">a</span></span>` becomes `<span
        // style="font-weight:bold">a</span>` and then `<b>a</b>`. The cap of 10 passes bounds the
        // loop, and any deeper layers are left for HtmlCompat.
        while (spanPattern.containsMatchIn(result) && iterations < 10) {
            result = spanPattern.replace(result) { matchResult ->
                val style = matchResult.groupValues[1].lowercase()
                val content = matchResult.groupValues[2]

                // The style is lowercased first. Weights 600 through 900 count as bold alongside
                // the keyword.
                val hasBold = style.contains("font-weight:bold") || style.contains("font-weight: bold") || style.contains(Regex("""font-weight:\s*[6-9]00"""))
                val hasItalic = style.contains("font-style:italic") || style.contains("font-style: italic")
                val hasUnderline = style.contains("text-decoration:underline") || style.contains("text-decoration: underline") || style.contains("text-decoration-line:underline")
                val hasStrikethrough = style.contains("text-decoration:line-through") || style.contains("text-decoration: line-through")

                // A span without emphasis loses its tag but keeps its content.
                if (hasBold || hasItalic || hasUnderline || hasStrikethrough) {
                    "<b>$content</b>"
                } else {
                    content
                }
            }
            iterations++
        }
        return result
    }

    private fun parseJsonRichText(rawText: String): AnnotatedString? {
        val trimmed = rawText.trim()
        // Only text starting with "{" or "[" after trimming is tried as JSON. Any exception gives
        // null, and the caller then falls through to the text parsers.
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            return null
        }

        try {
            // Try parse formats: textFormatRuns or runs
            if (trimmed.startsWith("{")) {
                val jsonObject = JSONObject(trimmed)
                var plainText = jsonObject.optString("text")
                if (plainText.isEmpty()) {
                    plainText = jsonObject.optString("formattedValue")
                }
                // The object form needs a non-empty "text", or failing that a non-empty
                // "formattedValue".
                if (plainText.isEmpty()) return null

                val textLength = plainText.length
                val isBoldArray = BooleanArray(textLength) { false }

                if (jsonObject.has("textFormatRuns")) {
                    val runs = jsonObject.getJSONArray("textFormatRuns")
                    for (i in 0 until runs.length()) {
                        val run = runs.getJSONObject(i)
                        // In this format a run has no end of its own. It lasts until the next
                        // run's startIndex, and the last run lasts to the end of the text.
                        // Example: runs at 0 (bold) and 5 (plain) with 12 characters make 0..4
                        // bold. A run whose start is not below its end marks nothing.
                        val startIndex = run.optInt("startIndex", 0).coerceIn(0, textLength)
                        
                        var endIndex = textLength
                        if (i + 1 < runs.length()) {
                            endIndex = runs.getJSONObject(i + 1).optInt("startIndex", textLength).coerceIn(0, textLength)
                        }
                        
                        val format = run.optJSONObject("format")
                        val isFormatted = (format != null && (format.optBoolean("bold") || format.optBoolean("italic") || format.optBoolean("underline") || format.optBoolean("strikethrough")))

                        if (isFormatted) {
                            for (j in startIndex until endIndex) {
                                isBoldArray[j] = true
                            }
                        }
                    }
                    return buildAnnotatedStringFromFlags(plainText, isBoldArray)
                } else if (jsonObject.has("runs")) {
                    val runs = jsonObject.getJSONArray("runs")
                    for (i in 0 until runs.length()) {
                        val run = runs.getJSONObject(i)
                        // Here each run carries its own bounds. startIndex/endIndex take
                        // precedence over start/end, and a missing end means the end of the text.
                        val startIndex = (if (run.has("startIndex")) run.optInt("startIndex") else run.optInt("start", 0))
                            .coerceIn(0, textLength)
                        val endIndex = (if (run.has("endIndex")) run.optInt("endIndex") else run.optInt("end", textLength))
                            .coerceIn(0, textLength)
                        
                        // Flags are read from a nested "format" object when there is one,
                        // otherwise from the run itself.
                        val format = run.optJSONObject("format") ?: run
                        val isFormatted = format.optBoolean("bold") || format.optBoolean("isBold") || 
                                          format.optBoolean("italic") || format.optBoolean("isItalic") ||
                                          format.optBoolean("underline") || format.optBoolean("isUnderline") ||
                                          format.optBoolean("strikethrough") || format.optBoolean("isStrikethrough")

                        if (isFormatted) {
                            for (j in startIndex until endIndex) {
                                isBoldArray[j] = true
                            }
                        }
                    }
                    return buildAnnotatedStringFromFlags(plainText, isBoldArray)
                }
            } else if (trimmed.startsWith("[")) {
                val jsonArray = JSONArray(trimmed)
                // An empty array counts as not rich text.
                if (jsonArray.length() == 0) return null

                val firstItem = jsonArray.optJSONObject(0)
                // The array form is used only when the first element is an object with "text". A
                // later element that is not an object throws, which is caught, and null is
                // returned.
                if (firstItem != null && firstItem.has("text")) {
                    // Array-of-runs JSON format
                    var combinedText = StringBuilder()
                    val runData = mutableListOf<Triple<String, Int, JSONObject>>() // text, startIndex, jsonRun
                    
                    for (i in 0 until jsonArray.length()) {
                        val run = jsonArray.getJSONObject(i)
                        val runText = run.optString("text")
                        // Each run starts where the text combined so far ends. Example: ["Hi ",
                        // bold "there"] makes offsets 3..7 bold.
                        val startIndex = combinedText.length
                        combinedText.append(runText)
                        runData.add(Triple(runText, startIndex, run))
                    }
                    
                    val plainText = combinedText.toString()
                    val textLength = plainText.length
                    val isBoldArray = BooleanArray(textLength) { false }
                    
                    for ((runText, startIndex, run) in runData) {
                        val endIndex = startIndex + runText.length
                        val format = run.optJSONObject("format") ?: run
                        val isFormatted = format.optBoolean("bold") || format.optBoolean("isBold") || 
                                          format.optBoolean("italic") || format.optBoolean("isItalic") ||
                                          format.optBoolean("underline") || format.optBoolean("isUnderline") ||
                                          format.optBoolean("strikethrough") || format.optBoolean("isStrikethrough")

                        if (isFormatted) {
                            for (j in startIndex until endIndex) {
                                isBoldArray[j] = true
                            }
                        }
                    }
                    return buildAnnotatedStringFromFlags(plainText, isBoldArray)
                }
            }
        } catch (e: Exception) {
            // Ignore parsing exceptions and let fallback parser handle it
        }
        return null
    }

    /**
     * Emits one bold span per maximal run of true flags. Example: flags F,F,T,T,F give a single
     * span 2..4. The array must cover every index of text, as both callers size it to text.length.
     */
    private fun buildAnnotatedStringFromFlags(text: String, isBoldArray: BooleanArray): AnnotatedString {
        val textLength = text.length
        val spanStyles = mutableListOf<AnnotatedString.Range<SpanStyle>>()
        var start = 0
        while (start < textLength) {
            val currentBold = isBoldArray[start]
            var end = start + 1
            while (end < textLength) {
                if (isBoldArray[end] == currentBold) {
                    end++
                } else {
                    break
                }
            }

            if (currentBold) {
                // Apply strict bold style
                spanStyles.add(
                    AnnotatedString.Range(
                        item = SpanStyle(
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Normal,
                            textDecoration = TextDecoration.None
                        ),
                        start = start,
                        end = end
                    )
                )
            }
            start = end
        }

        return AnnotatedString(text, spanStyles)
    }

    /**
     * Removes repeated footer blocks in presentation slides/cells.
     * - Checks whether the first half of the lines repeats as the second half.
     * - Checks whether the first half of the words repeats as the second half.
     * - Collapses a recognized presentation footer into its canonical form.
     * Replaces matches of "Special Thanks to" alone with an empty string.
     */
    fun deduplicatePresentationFooter(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        
        // Unescape literal \n sequences and normalize line endings
        var text = raw.replace("\\n", "\n").replace("\r\n", "\n").replace("\r", "\n").trim()
        
        // The phrase on its own, trimmed and ignoring case, yields an empty string; with any other
        // text it is kept.
        if (text.equals("Special Thanks to", ignoreCase = true)) {
            return ""
        }

        val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        if (lines.isEmpty()) return ""

        // Check duplicate line blocks (even count of lines)
        if (lines.size >= 2 && lines.size % 2 == 0) {
            val half = lines.size / 2
            val firstHalf = lines.subList(0, half)
            val secondHalf = lines.subList(half, lines.size)
            val firstHalfLower = firstHalf.map { it.lowercase() }
            val secondHalfLower = secondHalf.map { it.lowercase() }
            if (firstHalfLower == secondHalfLower) {
                return firstHalf.joinToString("\n")
            }
        }

        // Split text into words
        val words = lines.flatMap { it.split(Regex("\\s+")).filter { word -> word.isNotEmpty() } }
        
        // Check duplicate word blocks (even count of words >= 4)
        if (words.size >= 4 && words.size % 2 == 0) {
            val half = words.size / 2
            val firstHalfWords = words.subList(0, half).map { it.lowercase() }
            val secondHalfWords = words.subList(half, words.size).map { it.lowercase() }
            if (firstHalfWords == secondHalfWords) {
                // Reconstruct the single footer while preserving the original lines/positions separation
                var currentWordCount = 0
                val resultLines = mutableListOf<String>()
                for (l in lines) {
                    val lWords = l.split(Regex("\\s+")).filter { it.isNotEmpty() }
                    // Whole lines are kept until the word count reaches half. A line crossing the
                    // half is cut to the words still needed, joined with single spaces.
                    if (currentWordCount + lWords.size <= half) {
                        resultLines.add(l)
                        currentWordCount += lWords.size
                    } else {
                        val remainingNeeded = half - currentWordCount
                        if (remainingNeeded > 0) {
                            resultLines.add(lWords.take(remainingNeeded).joinToString(" "))
                        }
                        break
                    }
                }
                return resultLines.joinToString("\n")
            }
        }

        // Collapse a recognized presentation footer into its canonical form
        val deduplicatedText = if (lines.isNotEmpty()) lines.joinToString("\n") else text
        val singleLineClean = deduplicatedText.replace("\n", " ")
        val normalized = singleLineClean.replace(Regex("\\s+"), " ").trim()
        
        // Matching ignores case and runs on the text collapsed to single spaces. It needs both
        // leading phrases and at least one of the two trailing markers.
        if (normalized.contains("PRESENTATION OF", ignoreCase = true) &&
            normalized.contains("QUALITY ASSURANCE", ignoreCase = true) &&
            (normalized.contains("HYDERABAD REGION", ignoreCase = true) || normalized.contains("DSE", ignoreCase = true))) {
            return "A PRESENTATION OF\nQUALITY ASSURANCE BRANCH\nDSE (ES&HS) HYDERABAD REGION"
        }

        return deduplicatedText
    }
}
