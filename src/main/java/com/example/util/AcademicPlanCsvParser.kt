/*
 * Reads an academic plan CSV stream, detects its delimiter, finds the needed columns by keyword in
 * the header, and sorts each data row into valid, invalid or duplicate lists inside an
 * AcademicPlanCsvValidationResult. parseAndValidate is the entry point. It runs on the IO
 * dispatcher and returns early, carrying only headerErrors, when the stream can't be read or
 * parsed, holds nothing, or lacks required columns. Month cells go through normalizeMonth. An
 * uppercased CLASS|SUBJECT|MONTH key then finds repeats inside the file and flags rows that match
 * existingData. toAcademicDataList turns the accepted rows into AcademicData.
 */
package com.example.util

import com.example.data.AcademicData
import com.github.doyaaaaaken.kotlincsv.dsl.csvReader
import java.io.InputStream
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call to parseAndValidate builds its own working sets and lists, so calls share no mutable
 * state through this object.
 */
object AcademicPlanCsvParser {

    val MANDATORY_COLUMNS = listOf("ClassName", "SubjectName", "Month", "Unit", "", "Activities")
    /**
     * Full uppercase month names. normalizeMonth returns these unchanged and maps every accepted
     * alias onto one of them, so keys compare equal however the month was written.
     */
    val VALID_MONTHS = listOf("JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER")

    /**
     * Trims and uppercases, then accepts a full name, a three-letter abbreviation with or without
     * a trailing dot (plus SEPT), or a month number with or without a leading zero. For example, "
     * sep. " gives SEPTEMBER and "07" gives JULY, while "13" or "0" give null. MAY needs no alias
     * branch because the full name already matches the first case.
     */
    fun normalizeMonth(rawMonth: String): String? {
        val clean = rawMonth.trim().uppercase()
        return when {
            clean in VALID_MONTHS -> clean
            clean == "JAN" || clean == "JAN." || clean == "01" || clean == "1" -> "JANUARY"
            clean == "FEB" || clean == "FEB." || clean == "02" || clean == "2" -> "FEBRUARY"
            clean == "MAR" || clean == "MAR." || clean == "03" || clean == "3" -> "MARCH"
            clean == "APR" || clean == "APR." || clean == "04" || clean == "4" -> "APRIL"
            clean == "05" || clean == "5" -> "MAY"
            clean == "JUN" || clean == "JUN." || clean == "06" || clean == "6" -> "JUNE"
            clean == "JUL" || clean == "JUL." || clean == "07" || clean == "7" -> "JULY"
            clean == "AUG" || clean == "AUG." || clean == "08" || clean == "8" -> "AUGUST"
            clean == "SEP" || clean == "SEPT" || clean == "SEP." || clean == "09" || clean == "9" -> "SEPTEMBER"
            clean == "OCT" || clean == "OCT." || clean == "10" -> "OCTOBER"
            clean == "NOV" || clean == "NOV." || clean == "11" -> "NOVEMBER"
            clean == "DEC" || clean == "DEC." || clean == "12" -> "DECEMBER"
            else -> null
        }
    }

    /**
     * Pass existingData to get willReplaceExisting flags. A non-blank defaultClassName or
     * defaultSubjectName fills blank cells and also lets that column be absent from the header.
     * Must be called from a coroutine; the work runs on Dispatchers.IO.
     */
    suspend fun parseAndValidate(
        inputStream: InputStream,
        existingData: List<AcademicData> = emptyList(),
        fileCharset: Charset = Charsets.UTF_8,
        defaultClassName: String = "",
        defaultSubjectName: String = ""
    ): AcademicPlanCsvValidationResult = withContext(Dispatchers.IO) {
        val lines = try {
            // Loads the whole file into memory. Kotlin's readLines closes the reader and with it
            // the stream, so callers cannot reuse inputStream afterwards. Any exception while
            // reading becomes a header error instead of propagating.
            inputStream.bufferedReader(fileCharset).readLines()
        } catch (e: Exception) {
            return@withContext AcademicPlanCsvValidationResult(
                totalRows = 0,
                validRows = emptyList(),
                invalidRows = emptyList(),
                duplicateRows = emptyList(),
                headerErrors = listOf("Failed to read CSV stream: ${e.localizedMessage ?: e.message}")
            )
        }

        if (lines.isEmpty()) {
            return@withContext AcademicPlanCsvValidationResult(
                totalRows = 0,
                validRows = emptyList(),
                invalidRows = emptyList(),
                duplicateRows = emptyList(),
                headerErrors = listOf("The selected CSV file is empty.")
            )
        }

        // Detect the delimiter from the first non-blank line, but keep all lines
        // for the CSV reader so multi-line quoted cells are fully processed.
        val firstLine = lines.firstOrNull { it.isNotBlank() } ?: ""
        // Checks in fixed priority (pipe, then semicolon, then tab, then comma) for mere presence
        // in the first non-blank line. For example, "Class;Subject,Month" picks ';' even though a
        // comma is also present.
        val detectedDelimiter = if (firstLine.contains("|")) {
            '|'
        } else if (firstLine.contains(";")) {
            ';'
        } else if (firstLine.contains("\t")) {
            '\t'
        } else {
            ','
        }

        val rawRows: List<List<String>> = try {
            // readLines removed the line terminators, so rejoining with "\n" gives the reader
            // uniform line endings whatever the file used, CRLF included.
            val csvContent = lines.joinToString("\n")
            csvReader {
                charset = fileCharset.name()
                quoteChar = '"'
                delimiter = detectedDelimiter
                // Backslash is the escape character, so a quoted cell can hold \" as a literal
                // quote. With skipEmptyLine, empty lines never reach the row loop.
                escapeChar = '\\'
                skipEmptyLine = true
            }.readAll(csvContent)
        } catch (e: Exception) {
            return@withContext AcademicPlanCsvValidationResult(
                totalRows = 0,
                validRows = emptyList(),
                invalidRows = emptyList(),
                duplicateRows = emptyList(),
                headerErrors = listOf("Failed to parse CSV file: ${e.localizedMessage ?: e.message}")
            )
        }

        // Reached when the file has lines but the reader yields no records, e.g. a file made only
        // of empty lines.
        if (rawRows.isEmpty()) {
            return@withContext AcademicPlanCsvValidationResult(
                totalRows = 0,
                validRows = emptyList(),
                invalidRows = emptyList(),
                duplicateRows = emptyList(),
                headerErrors = listOf("The selected CSV file is empty.")
            )
        }

        // The first record is always treated as the header. Names are trimmed and lowercased so
        // matching ignores case and surrounding spaces.
        val headerRow = rawRows[0].map { it.trim().lowercase() }
        // Each index is the first column whose header contains the keyword, so "Class Name" or
        // "class_name" match too. The value -1 means no column matched.
        val classIdx = headerRow.indexOfFirst { it == "classname" || it == "class" || it.contains("class") }
        val subjectIdx = headerRow.indexOfFirst { it == "subjectname" || it == "subject" || it.contains("subject") }
        val monthIdx = headerRow.indexOfFirst { it == "month" || it.contains("month") }
        // Unit also accepts a "chapter" header. Likewise, activities below accepts "assessment",
        // and "activit" covers both activity and activities.
        val unitIdx = headerRow.indexOfFirst { it == "unit" || it.contains("unit") || it.contains("chapter") }
        val slosIdx = headerRow.indexOfFirst { it == "slos" || it == "" || it.contains("") || it.contains("objective") }
        val activitiesIdx = headerRow.indexOfFirst { it == "activities" || it.contains("activit") || it.contains("assessment") }

        val headerErrors = mutableListOf<String>()
        // Class and subject columns are optional only when the matching default is non-blank.
        // Month, unit, SLOs and activities are always required.
        if (classIdx == -1 && defaultClassName.isBlank()) headerErrors.add("Missing mandatory column 'ClassName'")
        if (subjectIdx == -1 && defaultSubjectName.isBlank()) headerErrors.add("Missing mandatory column 'SubjectName'")
        if (monthIdx == -1) headerErrors.add("Missing mandatory column 'Month'")
        if (unitIdx == -1) headerErrors.add("Missing mandatory column 'Unit'")
        if (slosIdx == -1) headerErrors.add("Missing mandatory column 'SLOs'")
        if (activitiesIdx == -1) headerErrors.add("Missing mandatory column 'Activities'")

        if (headerErrors.isNotEmpty()) {
            // Here totalRows counts every record after the header, including all-blank rows. The
            // success result counts only rows the loop processes.
            return@withContext AcademicPlanCsvValidationResult(
                totalRows = (rawRows.size - 1).coerceAtLeast(0),
                validRows = emptyList(),
                invalidRows = emptyList(),
                duplicateRows = emptyList(),
                headerErrors = headerErrors
            )
        }

        // Trim plus uppercase means an existing "Grade 5"/"Math"/"april" record gives GRADE
        // 5|MATH|APRIL. That matches a CSV row "grade 5","math","Apr" once Apr is normalized to
        // APRIL.
        val existingKeys = existingData.map {
            "${it.className.trim().uppercase()}|${it.subjectName.trim().uppercase()}|${it.month.trim().uppercase()}"
        }.toSet()
        
        // Holds keys of accepted rows only, so the first valid occurrence of a key wins and later
        // ones become duplicates. Invalid rows never enter it.
        val seenKeysInCsv = mutableSetOf<String>()
        val validRows = mutableListOf<AcademicPlanValidationRow>()
        val invalidRows = mutableListOf<AcademicPlanValidationRow>()
        val duplicateRows = mutableListOf<AcademicPlanValidationRow>()
        var dataRowCount = 0

        for (i in 1 until rawRows.size) {
            val row = rawRows[i]
            // Rows whose cells are all blank, such as ",,,,", are skipped without being counted or
            // reported.
            if (row.isEmpty() || row.all { it.isBlank() }) continue
            dataRowCount++

            fun getCell(idx: Int): String {
                // Returns "" for a -1 index or a row shorter than the header. Missing cells
                // therefore read as blank, and class and subject fall back to their defaults.
                return if (idx >= 0 && idx < row.size) row[idx].trim() else ""
            }

            var rawClassName = getCell(classIdx)
            if (rawClassName.isBlank()) rawClassName = defaultClassName
            
            var rawSubjectName = getCell(subjectIdx)
            if (rawSubjectName.isBlank()) rawSubjectName = defaultSubjectName
            
            val rawMonth = getCell(monthIdx)
            val unit = getCell(unitIdx)
            val slos = getCell(slosIdx)
            val activities = getCell(activitiesIdx)

            val rowErrors = mutableListOf<String>()
            
            if (rawClassName.isBlank()) rowErrors.add("ClassName is required and cannot be empty")
            if (rawSubjectName.isBlank()) rowErrors.add("SubjectName is required and cannot be empty")
            
            if (rawMonth.isBlank()) {
                rowErrors.add("Month is required and cannot be empty")
            } else {
                val normMonth = normalizeMonth(rawMonth)
                if (normMonth == null) {
                    rowErrors.add("Invalid month name: '$rawMonth'. Must be a recognized month (e.g., APRIL, MAY, JUNE).")
                }
            }

            // Build the Class|Subject|Month key used to detect duplicates and replacements
            val className = rawClassName.uppercase()
            val subjectName = rawSubjectName.uppercase()
            // An unrecognised month falls back to its raw text, but such a row already has an
            // error and its key is never used.
            val month = (normalizeMonth(rawMonth) ?: rawMonth).uppercase()
            val uniqueKey = "$className|$subjectName|$month"

            if (rowErrors.isNotEmpty()) {
                // rowNumber is i + 1, so the header is record 1 and the first data record is 2.
                // Empty lines are dropped and quoted cells can span lines, so this counts records,
                // not physical file lines. Invalid rows keep the raw cell text, while duplicate
                // and valid rows store the uppercased, normalized values.
                invalidRows.add(
                    AcademicPlanValidationRow(
                        rowNumber = i + 1,
                        className = rawClassName,
                        subjectName = rawSubjectName,
                        month = rawMonth,
                        unit = unit,
                        slos = slos,
                        activities = activities,
                        isValid = false,
                        errors = rowErrors
                    )
                )
            } else {
                if (seenKeysInCsv.contains(uniqueKey)) {
                    duplicateRows.add(
                        AcademicPlanValidationRow(
                            rowNumber = i + 1,
                            className = className,
                            subjectName = subjectName,
                            month = month,
                            unit = unit,
                            slos = slos,
                            activities = activities,
                            isValid = false,
                            isDuplicate = true,
                            errors = listOf("Duplicate Class + Subject + Month entry in this CSV: $className$subjectName$month")
                        )
                    )
                } else {
                    seenKeysInCsv.add(uniqueKey)
                    // Not an error: the row still counts as valid. It is only flagged so the
                    // caller can tell it overwrites an existing entry with the same key.
                    val willReplace = existingKeys.contains(uniqueKey)
                    validRows.add(
                        AcademicPlanValidationRow(
                            rowNumber = i + 1,
                            className = className,
                            subjectName = subjectName,
                            month = month,
                            unit = unit,
                            slos = slos,
                            activities = activities,
                            isValid = true,
                            willReplaceExisting = willReplace
                        )
                    )
                }
            }
        }

        // totalRows equals the three list sizes added together, since each counted row lands in
        // exactly one list.
        return@withContext AcademicPlanCsvValidationResult(
            totalRows = dataRowCount,
            validRows = validRows,
            invalidRows = invalidRows,
            duplicateRows = duplicateRows,
            headerErrors = emptyList()
        )
    }

    /**
     * Copies fields one to one with no further checks, so it expects rows taken from validRows.
     * Their class, subject and month are already uppercased, and the month is normalized.
     */
    fun toAcademicDataList(validRows: List<AcademicPlanValidationRow>): List<AcademicData> {
        return validRows.map { row ->
            AcademicData(
                className = row.className,
                subjectName = row.subjectName,
                month = row.month,
                unit = row.unit,
                slos = row.slos,
                activities = row.activities
            )
        }
    }
}
