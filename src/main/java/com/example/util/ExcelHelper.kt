/*
 * Builds and reads the CSV files for two kinds of data: academic plan rows and resource team
 * members. Templates and exports are written to the app cache directory and then handed to
 * shareFile, which sends them through a FileProvider content URI. Academic plan imports run in two
 * steps: parseCsvStream turns a stream into CsvRowData, and importRowsToDatabase then writes those
 * rows to the repository using class, subject and month as the key. Team imports read, validate
 * and insert in a single call. parseRawCsvRows is the quote-aware parser that both import paths
 * share.
 */
package com.example.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.example.data.AcademicData
import com.example.data.DataRepository
import com.example.data.ResourceTeamMember
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ExcelHelper {

    // The 12 months sequence
    val VALID_MONTHS = listOf("JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER")

    /**
     * Generates the resource team CSV template with example rows.
     */
    fun generateTeamExcelTemplate(context: Context): File {
        // The file name is fixed, so each call overwrites the previous template in the cache
        // directory.
        val file = File(context.cacheDir, "Resource_Team_Template.csv")
        val sb = StringBuilder()
        // The header order sets the positions the team import reads: subject 0, name 1,
        // designation 2, office 3, district 4.
        sb.append("Subject,Name,Designation or Qualification,Office or Institution,District\n")
        
        // Example rows
        sb.append("GENERAL / LEADERSHIP,Mr. John Smith,Director,Directorate of School Education,Hyderabad\n")
        // The example rows are unquoted, so a value holding a comma would split into two cells on
        // import.
        sb.append("GENERAL / LEADERSHIP,Madam Jane Doe,Deputy Director (Q&A),Directorate of School Education,Hyderabad\n")
        sb.append("MATHS,Mr. Adam,M.Sc,Govt High School,Jamshoro\n")
        
        file.writeText(sb.toString(), Charsets.UTF_8)
        return file
    }

    /**
     * Reads the stream line by line, skips the first line as the header, and parses each physical
     * line on its own with parseRawCsvRows. It returns the number of accepted rows and the number
     * of insert calls made.
     */
    suspend fun importTeamMembersFromCsv(
        context: Context,
        uri: Uri,
        repository: DataRepository
    ): TeamImportResult = withContext(Dispatchers.IO) {
        val parsedRows = mutableListOf<CsvTeamMemberRow>()
        try {
            // A null stream becomes an exception, so the catch below returns TeamImportResult(0,
            // 0).
            val inputStream = context.contentResolver.openInputStream(uri) ?: throw Exception("Cannot read the CSV file.")
            // use closes the reader, and with it the input stream, even when parsing throws.
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                var isHeader = true
                reader.lineSequence().forEach { line ->
                    if (isHeader) {
                        isHeader = false
                        return@forEach
                    }
                    if (line.isNotBlank()) {
                        // first() cannot fail here, because a non-blank line always leaves a
                        // non-empty cell or row, which the parser adds as a row.
                        val cells = parseRawCsvRows(line).first().map { it.trim() }
                        // Missing trailing columns become empty strings; for example, "MATHS,Mr.
                        // Adam" gives an empty title and region.
                        val subject = cells.getOrNull(0) ?: ""
                        val name = cells.getOrNull(1) ?: ""
                        val title = cells.getOrNull(2) ?: ""
                        // Column 4 is the district; the office column is not imported
                        val region = cells.getOrNull(4) ?: ""

                        // Rows without a name are dropped and are not counted in the returned
                        // totals.
                        if (name.isNotBlank()) {
                            parsedRows.add(CsvTeamMemberRow(subject, name, title, region))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while reading discards every row parsed so far, so nothing is inserted.
            e.printStackTrace()
            return@withContext TeamImportResult(0, 0)
        }

        var count = 0
        for (item in parsedRows) {
            // Only a blank subject is replaced; a value such as "GENERAL / LEADERSHIP" is stored
            // as written.
            val normSubject = if (item.subject.isBlank()) "GENERAL" else item.subject
            val member = ResourceTeamMember(
                name = item.name,
                title = item.title,
                region = item.region,
                subject = normSubject,
                imageUri = null,
                message = ""
            )
            // Every parsed row leads to one insert call; no lookup for an existing member is made
            // here. This loop is outside the try, so an insert exception reaches the caller.
            repository.insertResourceTeamMember(member)
            count++
        }
        // Both numbers come out equal when the loop finishes, because count rises once per parsed
        // row.
        TeamImportResult(parsedRows.size, count)
    }

    /**
     * Generates the academic plan CSV template with sample rows.
     */
    fun generateExcelTemplate(context: Context): File {
        // Like the team template, this fixed name is overwritten on every call.
        val file = File(context.cacheDir, "Academic_Plan_Template.csv")
        val sb = StringBuilder()
        // Headers
        sb.append("ClassName,SubjectName,Month,Unit,SLOs,Activities\n")
        
        // Sample Row 1
        sb.append("\"CLASS IV\",\"ENGLISH\",\"APRIL\",\"Unit 1: Health and Cleanliness\n\n1.1 Oral Communication\n1.2 Reading Text\",\"SLOs:\n\n• Instruction: Lead, follow and respond.\n• Common & Proper Nouns.\",\"Suggested Activities:\n\n• Role play: Visiting a doctor\n• Poster making on hand washing\"\n")
        
        // Sample Row 2
        sb.append("\"CLASS IV\",\"ENGLISH\",\"MAY\",\"Unit 1: Health and Cleanliness (Cont.)\n\n1.3 Study Skills\",\"SLOs:\n\n• Recognize healthy food habits.\n• Polite Expression.\",\"Suggested Activities:\n\n• Safety chart preparation\n• Reading aloud\"\n")
        
        // Sample Row 3
        sb.append("\"CLASS IV\",\"MATHS\",\"APRIL\",\"Unit 1: Numbers and Arithmetic Operations\n\nExercise 1.1 to 1.8\",\"SLOs:\n\n• Place Value up to 99,999.\n• Addition & Subtraction.\",\"Activities:\n\n• Build the Number Activity\n• Place Value Cards\"\n")

        // Every sample cell is quoted and holds newlines, and "99,999" holds a comma. Only a
        // parser that respects quotes, such as the one parseCsvStream uses, keeps these cells
        // whole.
        file.writeText(sb.toString(), Charsets.UTF_8)
        return file
    }

    /**
     * Writes the given database records to a CSV export file.
     */
    fun exportDatabaseToCsv(context: Context, dataList: List<AcademicData>): File {
        // The header matches the template, so an export can be read back by parseCsvStream.
        val file = File(context.cacheDir, "Academic_Plan_Full_Export.csv")
        val sb = StringBuilder()
        sb.append("ClassName,SubjectName,Month,Unit,SLOs,Activities\n")
        for (item in dataList) {
            val cls = escapeCsv(item.className)
            val subj = escapeCsv(item.subjectName)
            val mon = escapeCsv(item.month)
            val unt = escapeCsv(item.unit)
            val slo = escapeCsv(item.slos)
            val act = escapeCsv(item.activities)
            // Every field is wrapped in quotes after its quotes are doubled, so commas and line
            // breaks stay inside one cell; for example, He said "hi" is written as "He said
            // ""hi""".
            sb.append("\"$cls\",\"$subj\",\"$mon\",\"$unt\",\"$slo\",\"$act\"\n")
        }
        file.writeText(sb.toString(), Charsets.UTF_8)
        return file
    }

    private fun escapeCsv(text: String): String {
        // Only doubles the quotes; the caller adds the surrounding quotes.
        return text.replace("\"", "\"\"")
    }

    /**
     * Normalizes month strings common in Excel sheets to standard strings.
     */
    fun normalizeMonth(rawMonth: String): String? {
        // Trimming and uppercasing let inputs such as " apr. " reach the APR. case.
        val clean = rawMonth.trim().uppercase()
        // Values that match no case are returned uppercased instead of rejected; for example,
        // "Sept." comes back as "SEPT.". Only blank input gives null.
        return when {
            VALID_MONTHS.contains(clean) -> clean
            clean == "1" || clean == "01" || clean == "JAN" || clean == "JAN." -> "JANUARY"
            clean == "2" || clean == "02" || clean == "FEB" || clean == "FEB." -> "FEBRUARY"
            clean == "3" || clean == "03" || clean == "MAR" || clean == "MAR." -> "MARCH"
            clean == "4" || clean == "04" || clean == "APR" || clean == "APR." -> "APRIL"
            // MAY has no abbreviation case because the full name is already caught by
            // VALID_MONTHS.
            clean == "5" || clean == "05" -> "MAY"
            clean == "6" || clean == "06" || clean == "JUN" || clean == "JUN." -> "JUNE"
            clean == "7" || clean == "07" || clean == "JUL" || clean == "JUL." -> "JULY"
            clean == "8" || clean == "08" || clean == "AUG" || clean == "AUG." -> "AUGUST"
            clean == "9" || clean == "09" || clean == "SEP" || clean == "SEPT" || clean == "SEP." -> "SEPTEMBER"
            clean == "10" || clean == "OCT" || clean == "OCT." -> "OCTOBER"
            clean == "11" || clean == "NOV" || clean == "NOV." -> "NOVEMBER"
            clean == "12" || clean == "DEC" || clean == "DEC." -> "DECEMBER"
            else -> if (clean.isNotBlank()) clean else null
        }
    }

    /**
     * Parses a CSV stream manually, locating the columns by their header names.
     */
    suspend fun parseCsvStream(inputStream: InputStream): List<CsvRowData> = withContext(Dispatchers.IO) {
        // The whole stream is read into memory as UTF-8 before any parsing starts.
        val reader = inputStream.bufferedReader(Charsets.UTF_8)
        val text = reader.readText().trim(*charArrayOf())
        reader.close()
        // Parsing the full text at once keeps quoted cells that span lines inside one row.
        val lines = parseRawCsvRows(text)
        val records = mutableListOf<CsvRowData>()

        // Empty input returns an empty list.
        if (lines.isEmpty()) return@withContext records

        // Identify headers
        val headerRow = lines[0].map { it.trim().lowercase() }
        
        // Try finding indices by lowercase containment matching
        val classIdx = headerRow.indexOfFirst { it == "classname" || it == "class" || it.contains("class") }
        // indexOfFirst returns the first header that matches, or -1 if none does. The containment
        // checks also accept headers such as "subject name".
        val subjectIdx = headerRow.indexOfFirst { it == "subjectname" || it == "subject" || it.contains("subject") }
        val monthIdx = headerRow.indexOfFirst { it == "month" || it.contains("month") }
        // A "chapter" header is also accepted as the unit column.
        val unitIdx = headerRow.indexOfFirst { it == "unit" || it.contains("unit") || it.contains("chapter") }
        val slosIdx = headerRow.indexOfFirst { it == "slos" || it == "" || it.contains("") || it.contains("objective") }
        // If an optional column is not found, its index stays -1 and getCell returns "" for every
        // row.
        val activitiesIdx = headerRow.indexOfFirst { it == "activities" || it.contains("activit") || it.contains("assessment") }

        // Only the class, subject and month columns are required; without any of them, no rows are
        // returned.
        if (classIdx == -1 || subjectIdx == -1 || monthIdx == -1) {
            // Required columns are missing
            return@withContext records
        }

        // Index 0 holds the header, so data rows start at 1.
        for (i in 1 until lines.size) {
            val cols = lines[i]
            // Rows made only of separators, such as ",,,,,", are skipped.
            if (cols.all { it.isBlank() }) continue
            
            val className = getCell(cols, classIdx).trim()
            val subjectName = getCell(cols, subjectIdx).trim()
            val rawMonth = getCell(cols, monthIdx).trim()
            
            // A row missing any key field is dropped without being counted.
            if (className.isBlank() || subjectName.isBlank() || rawMonth.isBlank()) {
                continue
            }

            // Numbers and abbreviations are mapped to full names; for example, "04" becomes APRIL.
            val normalizedMonth = normalizeMonth(rawMonth) ?: rawMonth
            
            // The key fields are uppercased so they match the form importRowsToDatabase uses for
            // lookups.
            records.add(
                CsvRowData(
                    className = className.uppercase(),
                    subjectName = subjectName.uppercase(),
                    month = normalizedMonth.uppercase(),
                    unit = getCell(cols, unitIdx).trim(),
                    slos = getCell(cols, slosIdx).trim(),
                    activities = getCell(cols, activitiesIdx).trim()
                )
            )
        }
        records
    }

    private fun getCell(cols: List<String>, index: Int): String {
        // A short row or a -1 index yields "" instead of throwing.
        return if (index in cols.indices) cols[index] else ""
    }

    /**
     * Raw CSV parser that handles quoted strings with embedded newlines and commas.
     */
    fun parseRawCsvRows(content: String): List<List<String>> {
        // A character-by-character state machine: inQuotes decides whether commas and line breaks
        // end a cell or are kept as text.
        val result = mutableListOf<List<String>>()
        var row = mutableListOf<String>()
        var cell = StringBuilder()
        var inQuotes = false
        var i = 0
        
        while (i < content.length) {
            val char = content[i]
            // Outside the doubled-quote case, every quote toggles quoting and is itself dropped;
            // for example, "a""b" yields the cell a"b.
            if (char == '"') {
                if (inQuotes && i + 1 < content.length && content[i + 1] == '"') {
                    cell.append('"')
                    i++
                } else {
                    inQuotes = !inQuotes
                }
            } else if (char == ',' && !inQuotes) {
                // A comma outside quotes closes the current cell.
                row.add(cell.toString())
                cell = StringBuilder()
            } else if ((char == '\r' || char == '\n') && !inQuotes) {
                // CRLF is consumed as a single break, so no empty row appears between lines.
                if (char == '\r' && i + 1 < content.length && content[i + 1] == '\n') {
                    i++
                }
                // A blank line produces a row holding one empty cell, which parseCsvStream skips
                // through its all-blank check.
                row.add(cell.toString())
                result.add(row)
                row = mutableListOf()
                cell = StringBuilder()
            } else {
                // Inside quotes, commas, CR and LF are appended as ordinary text.
                cell.append(char)
            }
            i++
        }
        
        // Adds a last row that has no line break after it; "a,b" and "a,b\n" both give [[a, b]].
        if (cell.isNotEmpty() || row.isNotEmpty()) {
            row.add(cell.toString())
            result.add(row)
        }
        return result
    }

    /**
     * Inserts or updates parsed csv records into Database.
     */
    suspend fun importRowsToDatabase(repository: DataRepository, rows: List<CsvRowData>): ImportResult = withContext(Dispatchers.IO) {
        var inserted = 0
        var updated = 0
        var skipped = 0

        for (row in rows) {
            // The lookup uses the uppercased class, subject and month.
            val existing = repository.findDataByClassSubjectMonth(row.className, row.subjectName, row.month)
            if (existing != null) {
                // Blank cells keep the existing values
                val updatedRecord = existing.copy(
                    unit = if (row.unit.isNotBlank()) row.unit else existing.unit,
                    slos = if (row.slos.isNotBlank()) row.slos else existing.slos,
                    activities = if (row.activities.isNotBlank()) row.activities else existing.activities
                )
                // copy keeps every field except unit, SLOs and activities, so the key fields and
                // any other stored values stay as they were.
                repository.insertOrUpdateData(updatedRecord)
                updated++
            } else {
                // Insert new data
                val newRecord = AcademicData(
                    className = row.className.uppercase(),
                    subjectName = row.subjectName.uppercase(),
                    month = row.month.uppercase(),
                    unit = row.unit,
                    slos = row.slos,
                    activities = row.activities
                )
                // The uppercasing above has no effect on rows from parseCsvStream, which are
                // already uppercased.
                repository.insertOrUpdateData(newRecord)
                inserted++
            }
        }

        // The values are passed in this order: total rows, updated, inserted, skipped.
        ImportResult(rows.size, updated, inserted, skipped)
    }

    fun shareFile(context: Context, file: File, mimeType: String = "text/csv") {
        // getUriForFile throws IllegalArgumentException when the file is outside the paths
        // configured for this authority.
        val uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            // The receiving app can open the content URI only with this read grant.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val shareIntent = Intent.createChooser(intent, "Share Excel File / Template")
        // NEW_TASK allows startActivity to work when the context is not an Activity.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(shareIntent)
    }
}
