/*
 * Renders AcademicData records onto A4-sized PdfDocument pages, writes the result to the app cache
 * and opens a share chooser for it. Each public export method builds a file name, runs generatePdf
 * on the IO dispatcher and then sharePdf on the Main dispatcher, in that order, because sharing
 * needs the finished file. createPdfDocument starts each record on a fresh page with a title bar
 * and a header. It then draws each remaining String field, found by reflection, as a section
 * through a local function that wraps, justifies and paginates the text. Page numbers run on
 * across records, so the footers number the whole document.
 */
package com.example.util

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.Toast

import androidx.core.content.FileProvider

import com.example.data.AcademicData
import com.example.data.ResourceTeamMember

import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Modifier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state; two exports that produce the same file name write to the same cache
 * file.
 */
object PdfHelper {
    /**
     * Page size in PDF points (1/72 inch), which is A4. All layout coordinates below use these
     * units.
     */
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    /**
     * Left, right and top inset, so the text width is 595 - 2 * 50 = 495.
     */
    private const val MARGIN = 50f

    /**
     * Maps free-form class labels to a file-name fragment. Branch order matters: the Twelve tests
     * run first because "CLASS XII" also contains "CLASS XI". So "Class XII" gives "Twelve",
     * "class xi" gives "Eleven", "Class 10 A" gives "10_A" and "Nursery Group" gives
     * "Nursery_Group".
     */
    private fun formatClassForFileName(className: String): String {
        val clean = className.trim()
        return when {
            clean.contains("SECOND YEAR", ignoreCase = true) || clean.contains("TWELVE", ignoreCase = true) ||
            clean.contains("CLASS XII", ignoreCase = true) || clean == "XII" -> "Twelve"

            clean.contains("FIRST YEAR", ignoreCase = true) || clean.contains("ELEVEN", ignoreCase = true) ||
            clean.contains("CLASS XI", ignoreCase = true) || clean == "XI" -> "Eleven"

            // substring(6) drops exactly the six characters of the "CLASS " prefix that startsWith
            // matched.
            clean.startsWith("CLASS ", ignoreCase = true) -> clean.substring(6).trim().replace(" ", "_")
            else -> clean.replace(" ", "_")
        }
    }

    /**
     * Only spaces are replaced; every other character is kept as given.
     */
    private fun formatSubjectForFileName(subjectName: String): String {
        return subjectName.trim().replace(" ", "_")
    }

    /**
     * Draws the page number centred horizontally, with its baseline 30 points above the bottom
     * edge (y = 812). Callers must draw it before finishPage, since a page's canvas cannot be
     * drawn on after the page is finished.
     */
    private fun drawPageFooter(canvas: Canvas, pageNumber: Int) {
        val footerPaint = TextPaint().apply {
            color = Color.GRAY
            textSize = 10f
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("Page $pageNumber", PAGE_WIDTH / 2f, PAGE_HEIGHT - 30f, footerPaint)
    }

    /**
     * Exports one record, with the month in the name. The final replace turns any spaces in the
     * month into underscores, so "Term One" becomes "Term_One".
     */
    suspend fun generateAndShareMonthlyPdf(context: Context, data: AcademicData) {
        withContext(Dispatchers.IO) {
            val cName = formatClassForFileName(data.className)
            val sName = formatSubjectForFileName(data.subjectName)
            val fileName = "Class_${cName}_${sName}_${data.month}_Annual_Academic_Plan_2026_27.pdf".replace(" ", "_")
            // File writing and PDF rendering run on Dispatchers.IO. Only the chooser launch
            // switches back to Main, after the file has been written and closed.
            val file = generatePdf(context, listOf(data), fileName)
            withContext(Dispatchers.Main) {
                sharePdf(context, file)
            }
        }
    }

    /**
     * Same flow as the monthly export, but the name carries only the class and subject. Each
     * record in dataList still gets its own pages, in list order.
     */
    suspend fun generateAndShareSubjectPdf(context: Context, dataList: List<AcademicData>, className: String, subjectName: String) {
        withContext(Dispatchers.IO) {
            val cName = formatClassForFileName(className)
            val sName = formatSubjectForFileName(subjectName)
            val fileName = "Class_${cName}_${sName}_Annual_Academic_Plan_2026_27.pdf".replace(" ", "_")
            val file = generatePdf(context, dataList, fileName)
            withContext(Dispatchers.Main) {
                sharePdf(context, file)
            }
        }
    }

    /**
     * The name is built from the class alone; records are rendered in the order given.
     */
    suspend fun generateAndShareClassPdf(context: Context, dataList: List<AcademicData>, className: String) {
        withContext(Dispatchers.IO) {
            val cName = formatClassForFileName(className)
            val fileName = "Class_${cName}_Annual_Academic_Plan_2026_27.pdf".replace(" ", "_")
            val file = generatePdf(context, dataList, fileName)
            withContext(Dispatchers.Main) {
                sharePdf(context, file)
            }
        }
    }

    /**
     * Uses a fixed file name, so each run overwrites the previous copy in the cache.
     */
    suspend fun generateAndShareCompletePdf(context: Context, dataList: List<AcademicData>) {
        withContext(Dispatchers.IO) {
            val fileName = "Annual_Academic_Plan_Hyderabad_Region_2026_27.pdf".replace(" ", "_")
            val file = generatePdf(context, dataList, fileName)
            withContext(Dispatchers.Main) {
                sharePdf(context, file)
            }
        }
    }

    /**
     * Produces no file. It only shows a short toast on the Main dispatcher and never reads
     * teamMembers or subject.
     */
    suspend fun generateAndShareTeamPdf(context: Context, teamMembers: List<ResourceTeamMember>, subject: String) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "PDF Export is disabled for Academic Resource Team Members", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes to cacheDir under fileName, replacing any file already there. The PdfDocument is
     * closed only after writeTo has finished, because writing needs the open document.
     */
    private fun generatePdf(context: Context, dataList: List<AcademicData>, fileName: String): File {
        val outputFile = File(context.cacheDir, fileName)
        val pdfDocument = createPdfDocument(dataList)
        FileOutputStream(outputFile).use { 
            pdfDocument.writeTo(it)
        }
        pdfDocument.close()
        return outputFile
    }

    /**
     * Drawing state (page, canvas, yOffset and pageNumber) lives in loop variables, and the local
     * drawSection replaces them whenever it breaks a page. An empty list returns a document with
     * no pages started.
     */
    private fun createPdfDocument(dataList: List<AcademicData>): PdfDocument {
        val pdfDocument = PdfDocument()
        
        val titlePaint = TextPaint().apply {
            color = Color.WHITE
            textSize = 16f
            isFakeBoldText = true
            textAlign = Paint.Align.CENTER
        }
        
        val headerPaint = TextPaint().apply {
            color = Color.BLACK
            textSize = 13f
            isFakeBoldText = true
        }
        
        val sectionHeaderPaint = TextPaint().apply {
            color = Color.rgb(65, 105, 225) // Royal blue
            textSize = 13f
            isFakeBoldText = true
        }
        
        val subHeadingPaint = TextPaint().apply {
            color = Color.rgb(30, 41, 59) // Dark slate for sub headings
            textSize = 12f
            isFakeBoldText = true
        }
        
        val bodyPaint = TextPaint().apply {
            color = Color.BLACK
            textSize = 11f
        }

        // Right-aligned body paint for lines flagged by hasRtlLanguage; the x passed to drawText
        // then marks the right edge of the text.
        val textPaintRtl = TextPaint().apply {
            color = Color.BLACK
            textSize = 11f
            textAlign = Paint.Align.RIGHT
        }

        val blueBarPaint = Paint().apply {
            color = Color.rgb(65, 105, 225)
            style = Paint.Style.FILL
        }

        // These names are never drawn as sections. Every other non-static String field of
        // AcademicData becomes one.
        val excludedFields = setOf("id", "className", "subjectName", "month", "isFavorite", "slosImageUri", "unitImageUri", "activitiesImageUri")

        // Not reset per record, so footers count pages across the whole document. Each PageInfo
        // also receives this number.
        var pageNumber = 1
        for (data in dataList) {
            var yOffset = MARGIN
            var pageInfo = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()
            var page = pdfDocument.startPage(pageInfo)
            var canvas = page.canvas

            // Title bar
            val barHeight = 80f
            // Draws a blue band from y = 50 to 130 across the text width. The three centred title
            // lines sit on it at baselines 75, 95 and 115.
            canvas.drawRect(MARGIN, yOffset, PAGE_WIDTH - MARGIN, yOffset + barHeight, blueBarPaint)
            yOffset += 25f
            canvas.drawText("DIRECTORATE OF SCHOOL EDUCATION (ES&HS)", PAGE_WIDTH / 2f, yOffset, titlePaint)
            yOffset += 20f
            canvas.drawText("HYDERABAD REGION, HYDERABAD", PAGE_WIDTH / 2f, yOffset, titlePaint)
            yOffset += 20f
            canvas.drawText("ANNUAL ACADEMIC PLAN", PAGE_WIDTH / 2f, yOffset, titlePaint)
            // Leaves yOffset at 155, so the three header lines land at 155, 175 and 195 and the
            // first section starts at 225.
            yOffset += 40f

            // Record header
            canvas.drawText("Class: ${data.className}", MARGIN, yOffset, headerPaint)
            yOffset += 20f
            canvas.drawText("Subject: ${data.subjectName}", MARGIN, yOffset, headerPaint)
            yOffset += 20f
            canvas.drawText("Month: ${data.month}", MARGIN, yOffset, headerPaint)
            yOffset += 30f

            // Draws a titled section, starting new pages as needed
            fun drawSection(title: String, content: String) {
                // Page break if not enough space for header and at least a few lines
                if (yOffset > 732f) {
                    // A section title starts a new page once yOffset passes 732, which leaves room
                    // for the title, its rule and a few body lines before the 762 line limit. The
                    // footer is drawn on the old page before finishPage, and the new page takes
                    // the incremented shared pageNumber.
                    drawPageFooter(canvas, pageNumber)
                    pdfDocument.finishPage(page)
                    pageNumber++
                    pageInfo = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()
                    page = pdfDocument.startPage(pageInfo)
                    canvas = page.canvas
                    yOffset = MARGIN
                }

                // Draw Section Header
                canvas.drawText(title, MARGIN, yOffset, sectionHeaderPaint)
                yOffset += 5f
                canvas.drawLine(MARGIN, yOffset, PAGE_WIDTH - MARGIN, yOffset, sectionHeaderPaint)
                yOffset += 18f

                // Add detailed structural formatting
                val structuredContent = TextFormatUtils.formatStructuredText(content)

                // Split on double newline (paragraph breaks)
                val blocks = structuredContent.split("\n\n")
                // Blocks come from splitting the formatted text on blank lines. Whitespace-only
                // blocks draw nothing and add no spacing.
                for (block in blocks) {
                    val trimmedBlock = block.trim()
                    if (trimmedBlock.isEmpty()) {
                        continue
                    }

                    // Only the first line decides whether a block is a list. A block that starts
                    // with "1. text", "a. text" or a bullet glyph is never treated as a heading,
                    // whatever follows.
                    val blockLines = trimmedBlock.split("\n")
                    val firstLine = blockLines[0].trim()
                    
                    // Detect lists and headings to skip justification
                    val isBulletOrNumbered = firstLine.startsWith("•") || firstLine.startsWith("â€¢") || firstLine.startsWith("◦") || firstLine.matches(Regex("^\\d+\\.\\s.*")) || firstLine.matches(Regex("^[a-z]\\.\\s.*"))
                    
                    // Detect if the block is a sub-heading (standalone line under 80 chars, not a list item or link)
                    val isSingleLineHeading = blockLines.size == 1 && !isBulletOrNumbered && !firstLine.startsWith("http") && blockLines[0].length < 80

                    // Choose paints based on context
                    val activePaint = if (isSingleLineHeading) subHeadingPaint else bodyPaint
                    // Headings get their own right-aligned copy of subHeadingPaint, so RTL
                    // headings keep the heading size and weight.
                    val activePaintRtl = if (isSingleLineHeading) {
                        TextPaint(subHeadingPaint).apply { textAlign = Paint.Align.RIGHT }
                    } else {
                        textPaintRtl
                    }

                    // Use StaticLayout to get precise multi-line wrap breaks
                    val staticLayout = StaticLayout.Builder.obtain(trimmedBlock, 0, trimmedBlock.length, activePaint, (PAGE_WIDTH - 2 * MARGIN).toInt())
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(0f, 1.1f)
                        .setIncludePad(false)
                        .build()

                    // StaticLayout only supplies line-break positions at the 495-point width. Each
                    // line is then drawn by hand with drawText, so the layout's own alignment
                    // never reaches the page.
                    for (i in 0 until staticLayout.lineCount) {
                        // Page break
                        if (yOffset > 762f) {
                            // Body lines break later than section titles, at 762. A paragraph can
                            // therefore continue on the next page, resuming at y = 50.
                            drawPageFooter(canvas, pageNumber)
                            pdfDocument.finishPage(page)
                            pageNumber++
                            pageInfo = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()
                            page = pdfDocument.startPage(pageInfo)
                            canvas = page.canvas
                            yOffset = MARGIN
                        }

                        val lineStart = staticLayout.getLineStart(i)
                        val lineEnd = staticLayout.getLineEnd(i)
                        // Only carriage returns are trimmed here; the justify path trims again
                        // before splitting the line into words.
                        val lineText = trimmedBlock.substring(lineStart, lineEnd).trim('\r')

                        val isRtl = hasRtlLanguage(lineText)
                        // The last layout line of a block is drawn flush, like a heading. Every
                        // earlier line is a candidate for justification.
                        val isLastInParagraph = (i == staticLayout.lineCount - 1)

                        // Justification settings (Justify lines that fill width, except last line of paragraphs and headings)
                        if (!isSingleLineHeading && !isLastInParagraph) {
                            val wordsList = lineText.trim().split(Regex("\\s+"))
                            if (wordsList.size <= 1) {
                                // Draw single word
                                if (isRtl) {
                                    canvas.drawText(lineText, PAGE_WIDTH - MARGIN, yOffset, activePaintRtl)
                                } else {
                                    canvas.drawText(lineText, MARGIN, yOffset, activePaint)
                                }
                            } else {
                                if (isRtl) {
                                    val totalWordsWidth = wordsList.sumOf { activePaintRtl.measureText(it).toDouble() }.toFloat()
                                    // Spreads the spare width evenly between words: 5 words
                                    // measuring 400 in total give (495 - 400) / 4 = 23.75 per gap.
                                    val gapWidth = (PAGE_WIDTH - 2 * MARGIN - totalWordsWidth) / (wordsList.size - 1)

                                    // If gaps are too large or negative, fall back to a right-aligned render
                                    val spaceNormal = activePaintRtl.measureText(" ")
                                    // Justification is dropped when a gap would exceed three
                                    // normal spaces or the words overflow the width. With a space
                                    // 3 points wide, a 23.75 gap exceeds 9, so the line is drawn
                                    // right-aligned as one string.
                                    if (gapWidth > 3 * spaceNormal || gapWidth < 0) {
                                        canvas.drawText(lineText, PAGE_WIDTH - MARGIN, yOffset, activePaintRtl)
                                    } else {
                                        // Places words from the right margin leftward in string
                                        // order. Each word is right-aligned at xCurrent, which
                                        // then moves left by that word's width plus the gap.
                                        var xCurrent = PAGE_WIDTH - MARGIN
                                        for (word in wordsList) {
                                            val wWidth = activePaintRtl.measureText(word)
                                            canvas.drawText(word, xCurrent, yOffset, activePaintRtl)
                                            xCurrent -= (wWidth + gapWidth)
                                        }
                                    }
                                } else {
                                    val totalWordsWidth = wordsList.sumOf { activePaint.measureText(it).toDouble() }.toFloat()
                                    val gapWidth = (PAGE_WIDTH - 2 * MARGIN - totalWordsWidth) / (wordsList.size - 1)

                                    // If gaps are too large or negative, fall back to normal render
                                    val spaceNormal = activePaint.measureText(" ")
                                    if (gapWidth > 3 * spaceNormal || gapWidth < 0) {
                                        canvas.drawText(lineText, MARGIN, yOffset, activePaint)
                                    } else {
                                        // Each word is drawn left-aligned at xCurrent, which then
                                        // moves right by the word's width plus the gap. The widths
                                        // and gaps sum to 495, so the last word ends on the right
                                        // margin at 545.
                                        var xCurrent = MARGIN
                                        for (word in wordsList) {
                                            val wWidth = activePaint.measureText(word)
                                            canvas.drawText(word, xCurrent, yOffset, activePaint)
                                            xCurrent += (wWidth + gapWidth)
                                        }
                                    }
                                }
                            }
                        } else {
                            // Draw flush
                            if (isRtl) {
                                canvas.drawText(lineText, PAGE_WIDTH - MARGIN, yOffset, activePaintRtl)
                            } else {
                                canvas.drawText(lineText, MARGIN, yOffset, activePaint)
                            }
                        }

                        // Advances by the layout's own line height, which already includes the 1.1
                        // spacing multiplier, plus 2 extra points.
                        yOffset += (staticLayout.getLineBottom(i) - staticLayout.getLineTop(i)) + 2f
                    }

                    yOffset += 8f // Spacing after each block
                }

                // Adds 14 points after each section, on top of the 8 added after its last block.
                yOffset += 14f
            }

            // Declared fields of AcademicData, each non-blank string drawn as a section
            val fields = AcademicData::class.java.declaredFields
            // Sections follow the order getDeclaredFields returns, and Java does not promise that
            // this matches declaration order.
            for (field in fields) {
                // Exclude non-relevant metadata fields
                if (field.name in excludedFields) continue
                if (Modifier.isStatic(field.modifiers)) continue

                field.isAccessible = true
                // Kotlin properties are backed by private fields, hence the isAccessible call
                // above. Fields that are not Strings become null through the as? cast, and null or
                // blank strings draw no section.
                val content = field.get(data) as? String
                if (content != null && content.isNotBlank()) {
                    // Turns camelCase names into spaced upper-case titles, so "unitPlanText"
                    // becomes "UNIT PLAN TEXT". A run of capitals stays joined, so "topicABCNotes"
                    // becomes "TOPIC ABCNOTES".
                    val title = field.name.replace(Regex("([a-z])([A-Z]+)"), "$1 $2").uppercase()
                    drawSection(title, content)
                }
            }

            // Footer
            drawPageFooter(canvas, pageNumber)

            // Closes the record's last page after its footer is drawn. The increment gives the
            // next record's first page a new number.
            pdfDocument.finishPage(page)
            pageNumber++
        }

        return pdfDocument
    }

    private fun sharePdf(context: Context, file: File) {
        // The authority must match a FileProvider the app declares, with a path that covers the
        // cache directory; otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity. The
        // read-URI grant on the inner intent lets the chosen app open the file.
        val chooser = Intent.createChooser(intent, "Share PDF").apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }
}
