/*
 * Reads a CSV file from a content Uri, checks its rows against the stored resource team members,
 * and then saves the accepted rows through the repository. validateCsv runs first and returns a
 * CsvValidationSummary with the parsed members, the row counts and one message per problem.
 * importValidatedCsv takes that summary, inserts its members and then marks the "resource_team"
 * collection updated on the sync manager. Both calls run on Dispatchers.IO, and parseCsvLine
 * splits each line on commas while respecting quotes.
 */
package com.example.data.remote

import android.content.Context
import android.net.Uri
import android.util.Log
import com.example.data.DataRepository
import com.example.data.ResourceTeamMember
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CsvImportService(
    private val context: Context,
    private val repository: DataRepository,
    private val syncManager: SyncManager
) {
    companion object {
        const val TAG = "CsvImportService"
    }

    suspend fun validateCsv(uri: Uri): CsvValidationSummary = withContext(Dispatchers.IO) {
        val validMembers = mutableListOf<ResourceTeamMember>()
        val logs = mutableListOf<String>()
        var totalRows = 0
        var errorRows = 0
        var newItems = 0
        var duplicates = 0

        try {
            // Existing members are loaded once before the file is read, so the duplicate check is
            // an in-memory scan per row against this snapshot.
            val existingMembers = repository.getAllResourceTeamMembersSync()
            
            // If openInputStream returns null, the block is skipped and the summary has all counts
            // at zero and no log entry; use closes the stream even on the early returns inside the
            // block.
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val reader = BufferedReader(InputStreamReader(inputStream))
                
                // Get header line; an empty file yields an empty summary
                val firstLine = reader.readLine() ?: return@use
                
                // Headers are trimmed and lowercased, and each index is the first header
                // containing the text, so "Full Name" and " NAME " both set nameIdx.
                val headers = parseCsvLine(firstLine).map { it.trim().lowercase() }
                
                // Find column indices based on the fixed template
                // Name, Qualifications, Subject, Class, District, Level
                val nameIdx = headers.indexOfFirst { it.contains("name") }
                val qualIdx = headers.indexOfFirst { it.contains("qualification") || it.contains("title") }
                val subjectIdx = headers.indexOfFirst { it.contains("subject") }
                val classIdx = headers.indexOfFirst { it.contains("class") }
                val districtIdx = headers.indexOfFirst { it.contains("district") || it.contains("region") }
                // Level is optional: when levelIdx is -1, getOrNull returns null and every
                // levelStr becomes an empty string.
                val levelIdx = headers.indexOfFirst { it.contains("level") || it.contains("department") }
                
                // Without every mandatory header, no data row is read, and the summary carries one
                // error and one log message.
                if (nameIdx == -1 || qualIdx == -1 || subjectIdx == -1 || classIdx == -1 || districtIdx == -1) {
                    logs.add("Header missing one or more mandatory columns: Full Name, Qualifications, Subject, Class, District.")
                    errorRows++
                    return@withContext CsvValidationSummary(0, 0, 0, errorRows, emptyList(), logs)
                }

                var line = reader.readLine()
                while (line != null) {
                    // Blank lines are skipped before totalRows is incremented, so the row numbers
                    // in the logs count non-blank data rows rather than file lines; header, blank
                    // line, data gives "Row 1".
                    if (line.isBlank()) {
                        line = reader.readLine()
                        continue
                    }
                    totalRows++
                    
                    try {
                        val columns = parseCsvLine(line)
                        val name = columns.getOrNull(nameIdx)?.trim() ?: ""
                        val qual = columns.getOrNull(qualIdx)?.trim() ?: ""
                        val subject = columns.getOrNull(subjectIdx)?.trim() ?: ""
                        val className = columns.getOrNull(classIdx)?.trim() ?: ""
                        val districtStr = columns.getOrNull(districtIdx)?.trim() ?: ""
                        val levelStr = columns.getOrNull(levelIdx)?.trim() ?: ""

                        // Each missing mandatory field is named; a row with only Class empty logs
                        // "Row 3: Missing Class" if it is the third data row.
                        if (name.isBlank() || qual.isBlank() || subject.isBlank() || className.isBlank() || districtStr.isBlank()) {
                            errorRows++
                            val missingFields = mutableListOf<String>()
                            if (name.isBlank()) missingFields.add("Full Name")
                            if (qual.isBlank()) missingFields.add("Qualifications")
                            if (subject.isBlank()) missingFields.add("Subject")
                            if (className.isBlank()) missingFields.add("Class")
                            if (districtStr.isBlank()) missingFields.add("District")
                            logs.add("Row $totalRows: Missing ${missingFields.joinToString(", ")}")
                        } else {
                            // Check for duplicate
                            val existing = existingMembers.find { it.name.equals(name, ignoreCase = true) && it.subject.equals(subject, ignoreCase = true) }
                            // A match on name plus subject, ignoring case, counts as an update and
                            // reuses that member's id and image fields; otherwise the row counts
                            // as new with id 0.
                            if (existing != null) {
                                duplicates++
                            } else {
                                newItems++
                            }
                            
                            // Valid member
                            val member = ResourceTeamMember(
                                id = existing?.id ?: 0,
                                name = name,
                                title = qual,
                                department = levelStr,
                                region = districtStr,
                                subject = subject,
                                classGroup = className,
                                imageResId = existing?.imageResId,
                                imageUri = existing?.imageUri
                            )
                            validMembers.add(member)
                        }
                    } catch (e: Exception) {
                        // A failure inside one row counts as an error, and reading continues with
                        // the next line.
                        errorRows++
                        logs.add("Row $totalRows: Malformed data or parsing error.")
                    }
                    
                    line = reader.readLine()
                }
            }
        } catch (e: Exception) {
            // A failure outside the row loop adds one error, but the counts and members gathered
            // so far are still returned.
            Log.e(TAG, "Error parsing CSV", e)
            errorRows++
            logs.add("File error: ${e.message ?: "Unknown error reading file"}")
        }

        return@withContext CsvValidationSummary(
            totalRecords = totalRows,
            newRecords = newItems,
            updatedRecords = duplicates,
            errors = errorRows,
            validMembers = validMembers,
            errorDetails = logs
        )
    }

    /**
     * Members are inserted in list order; if an insert throws, the loop stops, later members are
     * not inserted, the collection is not marked updated and the exception is returned as a
     * failure.
     */
    suspend fun importValidatedCsv(summary: CsvValidationSummary): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Add or replace each valid record
            for (member in summary.validMembers) {
                repository.insertResourceTeamMember(member)
            }
            
            // Mark the collection as updated for sync
            syncManager.markCollectionUpdated("resource_team")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error importing CSV", e)
            Result.failure(e)
        }
    }

    /**
     * A quote toggles inQuotes and is dropped, and commas inside quotes stay in the field:
     * a,"b,c",d gives a | b,c | d, and a doubled quote toggles twice and produces no character.
     */
    private fun parseCsvLine(line: String): List<String> {
        val result = mutableListOf<String>()
        var current = StringBuilder()
        var inQuotes = false
        
        for (char in line) {
            if (char == '"') {
                inQuotes = !inQuotes
            } else if (char == ',' && !inQuotes) {
                result.add(current.toString())
                current = StringBuilder()
            } else {
                current.append(char)
            }
        }
        // The last field is always added, so an empty line gives one empty field and a trailing
        // comma gives a trailing empty field.
        result.add(current.toString())
        return result
    }
}
