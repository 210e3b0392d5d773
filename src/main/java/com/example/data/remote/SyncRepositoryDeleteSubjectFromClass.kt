package com.example.data.remote

import android.util.Log

import java.util.Locale

/**
 * Deletes a subject from a class, locally and on the remote GAS backend.
 */
internal suspend fun SyncRepository.deleteSubjectFromClass(className: String, subjectName: String): Result<Int> {
    return try {
        val cleanClass = className.trim()
        val cleanSub = subjectName.trim()

        // Names are trimmed first, so whitespace-only input fails here before any database change.
        if (cleanClass.isBlank() || cleanSub.isBlank()) {
            return Result.failure(IllegalArgumentException("Class and Subject name cannot be empty."))
        }

        val dao = academicDao

        // 1. Clear from the local database
        val deletedRows = dao.deleteAcademicDataByClassAndSubject(cleanSub, cleanClass)
        
        // Also clear the subject image
        val normalizedSub = cleanSub.uppercase(Locale.ROOT)
        val normalizedClass = cleanClass.uppercase(Locale.ROOT)
        // The image key is the upper-cased class, a space, then the subject: "10a" and "math" give
        // "10A MATH". Locale.ROOT keeps the casing independent of the device locale.
        val imageFilename = "$normalizedClass $normalizedSub"
        academicDao.deleteSubjectImage(imageFilename)

        // 2. Trigger remote GAS delete; a failure here is only logged
        try {
            executeGasAction("DELETE", "Subjects", "Subject", cleanSub)
        } catch (e: Exception) {
            Log.d(TAG, "Note: GAS remote delete subject: ${e.message}")
        }

        // Carries the local row count, even when the remote delete failed.
        Result.success(deletedRows)
    } catch (e: Exception) {
        Log.e(TAG, "Failed to delete subject $subjectName from class $className", e)
        Result.failure(e)
    }
}
