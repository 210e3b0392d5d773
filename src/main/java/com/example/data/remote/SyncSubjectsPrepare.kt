/*
 * Turns downloaded JSON rows into SubjectImage rows plus a list of cache key and URL pairs. It
 * returns a failure instead when the input is empty, holds no usable records, or looks truncated
 * compared with the stored rows. Each row is mapped to a DTO, filtered, checked field by field
 * through reflection for the log, and then expanded into several uppercase lookup names that share
 * one URL. saveSubjectImages unpacks the first list of the returned pair and downloadSubjectImages
 * the second.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.LocalAssetRegistry
import com.example.data.SubjectImage
import com.example.data.remote.dto.SubjectDto
import com.example.util.PersistentImageCache
import java.lang.reflect.Modifier
import org.json.JSONObject

/**
 * Prepares, validates, and normalizes incoming Subjects data, extracting image caching keys.
 */
internal suspend fun SyncRepository.prepareSubjects(jsonList: List<JSONObject>): Result<Pair<List<SubjectImage>, List<Pair<String, String>>>> {
    if (jsonList.isEmpty()) return Result.failure(Exception("Downloaded Subjects dataset is empty. Keeping existing offline data."))
    // Positions are passed as index + 1, so the first row gets 1.
    val subjects = jsonList.mapIndexed { index, json -> SubjectDto.fromJson(json, index + 1) }
    // A record survives only with a non-blank name and at least one non-blank URL, so the URL
    // fallback below always finds a non-blank URL.
    val validSubjects = subjects.filter { it.subjectName.isNotBlank() && (it.imageUrl.isNotBlank() || it.previewUrl.isNotBlank()) }
    if (validSubjects.isEmpty()) return Result.failure(Exception("Validation failed: No valid subject book cover records found. Keeping existing local data."))

    val existingCount = academicDao.getAllSubjectImagesSync().size
    // Guards against partial downloads: with 10 stored rows the limit is (10 * 0.20).toInt() = 2,
    // so 1 valid record fails while 2 pass; with 5 or fewer stored rows the check is skipped.
    if (existingCount > 5 && validSubjects.size < (existingCount * 0.20).toInt()) {
        return Result.failure(Exception("Downloaded subjects dataset appears partial or incomplete (${validSubjects.size} vs $existingCount existing records). Preserving offline data."))
    }

    // Diagnostic log: checks every mapped record for null or blank DTO fields
    val logTag = "DiagnosticSyncLogger"
    val datasetName = "Subjects"
    Log.d(logTag, "=== DIAGNOSTIC SYNC LOG: $datasetName ===")
    Log.d(logTag, "Total records mapped: ${validSubjects.size}")
    if (validSubjects.isEmpty()) {
        Log.d(logTag, "No records to verify for $datasetName.")
        Log.d(logTag, "=========================================")
    } else {
        // Reflection keeps the DTO's instance fields, dropping static ones, the Companion field
        // and names that start with $.
        val schemaFields = SubjectDto::class.java.declaredFields.filter {
            !it.name.startsWith("$") && it.name != "Companion" && !Modifier.isStatic(it.modifiers)
        }
        Log.d(logTag, "Expected DTO Schema Fields for ${SubjectDto::class.java.simpleName}:")
        for (field in schemaFields) {
            Log.d(logTag, " - ${field.name} (${field.type.simpleName})")
        }
        var allConform = true
        var emptyFieldCount = 0
        // Every null or blank field on every record is counted, so one record can add several to
        // emptyFieldCount; access errors are logged but do not clear allConform.
        validSubjects.forEachIndexed { index, record ->
            for (field in schemaFields) {
                try {
                    field.isAccessible = true
                    val value = field.get(record)
                    if (value == null || (value is String && value.isBlank())) {
                        Log.w(logTag, "Record [$index] (${SubjectDto::class.java.simpleName}) has null or empty field: ${field.name}")
                        allConform = false
                        emptyFieldCount++
                    }
                } catch (e: Exception) {
                    Log.e(logTag, "Error accessing field ${field.name} on record [$index]", e)
                }
            }
        }
        if (allConform) {
            Log.d(logTag, "SUCCESS: All ${validSubjects.size} records strictly conform to the expected DTO schema.")
        } else {
            Log.w(logTag, "WARNING: Found $emptyFieldCount null or empty fields across mapped records in $datasetName.")
        }
        Log.d(logTag, "=========================================")
    }

    val entitiesToPersist = mutableListOf<SubjectImage>()
    val imagesToDownload = mutableListOf<Pair<String, String>>()

    for (subject in validSubjects) {
        val sNameRaw = subject.subjectName.trim()
        val className = subject.className.trim()
        // The image URL wins whenever it is non-blank; otherwise the preview URL is used.
        val remoteUrl = subject.imageUrl.takeIf { it.isNotBlank() } ?: subject.previewUrl

        if (sNameRaw.isNotBlank() && remoteUrl.isNotBlank()) {
            val ss = sNameRaw.uppercase()
            val canon = className.uppercase()
            // roman is computed even when className is blank, and it also selects the extra cache
            // keys further down.
            val roman = LocalAssetRegistry.extractRomanClass(className)

            // A class-qualified name is added only when className is non-blank, and the bare
            // uppercase name is always added after it; for example, roman XI yields five
            // class-qualified names, six in all.
            if (className.isNotBlank()) {
                entitiesToPersist.add(SubjectImage("$canon $ss", remoteUrl))
                if (roman.isNotBlank()) {
                    entitiesToPersist.add(SubjectImage("CLASS $roman $ss", remoteUrl))
                    if (roman.equals("XI", ignoreCase = true)) {
                        entitiesToPersist.add(SubjectImage("CLASS ELEVEN (XI) $ss", remoteUrl))
                        entitiesToPersist.add(SubjectImage("CLASS ELEVEN $ss", remoteUrl))
                        entitiesToPersist.add(SubjectImage("CLASS 11 $ss", remoteUrl))
                    } else if (roman.equals("XII", ignoreCase = true)) {
                        entitiesToPersist.add(SubjectImage("CLASS TWELVE (XII) $ss", remoteUrl))
                        entitiesToPersist.add(SubjectImage("CLASS TWELVE $ss", remoteUrl))
                        entitiesToPersist.add(SubjectImage("CLASS 12 $ss", remoteUrl))
                    }
                }
            }
            entitiesToPersist.add(SubjectImage(ss, remoteUrl))

            // Only URLs starting with http get download entries, though other URLs are still
            // persisted above. Cache keys are built from the trimmed name in its original case,
            // not the uppercase one.
            if (remoteUrl.startsWith("http")) {
                val key = PersistentImageCache.getSubjectCacheKey(className, sNameRaw)
                imagesToDownload.add(Pair(key, remoteUrl))
                if (roman.isNotBlank()) {
                    imagesToDownload.add(Pair(PersistentImageCache.getSubjectCacheKey("Class $roman", sNameRaw), remoteUrl))
                    if (roman.equals("XI", ignoreCase = true)) {
                        imagesToDownload.add(Pair(PersistentImageCache.getSubjectCacheKey("CLASS ELEVEN (XI)", sNameRaw), remoteUrl))
                    } else if (roman.equals("XII", ignoreCase = true)) {
                        imagesToDownload.add(Pair(PersistentImageCache.getSubjectCacheKey("CLASS TWELVE (XII)", sNameRaw), remoteUrl))
                    }
                }
            }
        }
    }
    // Neither list is deduplicated, so names or keys repeated across subjects are passed on
    // unchanged.
    return Result.success(Pair(entitiesToPersist, imagesToDownload))
}
