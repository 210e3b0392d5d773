/*
 * Adds a subject to a class in several steps. It trims and validates the names, rejects a pair
 * already counted in the local DAO, and posts a Subjects row through the repository's GAS action.
 * It then stores image mappings and a default April planner row locally, posts that planner row
 * remotely, and resyncs subjects. Failures in the core steps come back as Result.failure instead
 * of being thrown; the planner post and the final sync may fail without affecting the result.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.AcademicData
import com.example.data.LocalAssetRegistry
import com.example.data.SubjectImage
import org.json.JSONObject

@Suppress("SpellCheckingInspection")
internal class AddSubjectAction(
    private val className: String,
    private val subjectName: String,
    private val repository: SyncRepository,
    private val previewUrl: String,
    private val imageUrl: String
) {
    /**
     * Each early return inside the try still yields a normal Result, so callers only ever see
     * success or failure values.
     */
    suspend operator fun invoke(): Result<Unit> {
        return try {
            val cleanClass = className.trim()
            val cleanSubject = subjectName.trim()
            // Trimming first means whitespace-only names are rejected too.
            if (cleanClass.isBlank() || cleanSubject.isBlank()) {
                return Result.failure(IllegalArgumentException("Class and Subject name cannot be empty."))
            }

            // Prevent duplicate subject
            val existingCount = repository.academicDao.getCountBySubjectAndClass(cleanSubject, cleanClass)
            if (existingCount > 0) {
                return Result.failure(IllegalStateException("Subject '$cleanSubject' already exists in $cleanClass."))
            }

            // Prepare image links
            val cleanPreview = previewUrl.trim()
            val cleanImg = imageUrl.trim()
            // The preview link stands in only for the local mappings; the sheet payload still
            // carries cleanImg, even when it is empty.
            val effectiveImg = cleanImg.ifEmpty { cleanPreview }

            // Serial number based on timestamp modulo 100000
            val newSerial = (System.currentTimeMillis() % 100000L).toInt()

            // 1. Add to GAS Subjects Sheet
            val payload = JSONObject().apply {
                put("Serial_No", newSerial)
                put("Class", cleanClass)
                put("Subject", cleanSubject)
                put("Standard_Preview_Link", cleanPreview)
                put("Direct_CDN_URL__lh3_", cleanImg)
            }
            repository.executeGasAction("ADD", "Subjects", "Subject", cleanSubject, payload)

            // 2. Sync image mapping to local DB immediately
            val upperSubject = cleanSubject.uppercase()
            val classUpper = cleanClass.uppercase()
            val romanClass = LocalAssetRegistry.extractRomanClass(cleanClass)
            // Mappings are written only when some image link exists. Class "Grade 7", subject
            // "Math" yields key "GRADE 7 MATH", a roman-class key if one is extracted, and bare
            // "MATH", which is shared by every class, so the latest add replaces it.
            if (effectiveImg.isNotBlank()) {
                repository.academicDao.insertOrUpdateSubjectImage(SubjectImage("$classUpper $upperSubject", effectiveImg))
                if (romanClass.isNotBlank()) {
                    repository.academicDao.insertOrUpdateSubjectImage(SubjectImage("CLASS $romanClass $upperSubject", effectiveImg))
                }
                repository.academicDao.insertOrUpdateSubjectImage(SubjectImage(upperSubject, effectiveImg))
            }

            // 3. Seed initial Annual Academic Planner record in local db
            val defaultMonth = "APRIL"
            val initialPlanner = AcademicData(
                className = cleanClass,
                subjectName = cleanSubject,
                month = defaultMonth,
                unit = "Unit 1: Overview",
                slos = "Student Learning Outcomes for $cleanSubject",
                activities = "Course introduction and classroom activities"
            )
            // This runs after the sheet row was added, so if it throws the outer catch reports
            // failure although the remote row already exists.
            repository.academicDao.insertData(listOf(initialPlanner))

            // Sync planner row on GAS
            try {
                val plannerPayload = JSONObject().apply {
                    put("ClassName", cleanClass)
                    put("SubjectName", cleanSubject)
                    put("Month", defaultMonth)
                    put("Unit", "Unit 1: Overview")
                    put("SLOs", "Student Learning Outcomes for $cleanSubject")
                    put("Activities", "Course introduction and classroom activities")
                }
                repository.executeGasAction("ADD", "Annual_Academic_Plan", "Month", defaultMonth, plannerPayload)
            } catch (e2: Exception) {
                // Tolerate secondary sheet error
                Log.d(repository.TAG, "Note: Optional initial academic plan row sync: ${e2.message}")
            }

            // Pull the newly added subject from GAS to local storage; a failed sync does not fail the add
            try {
                repository.syncSubjects()
            } catch (e1: Exception) {
            }

            Result.success(Unit)
        } catch (e: Exception) {
            // Logs the untrimmed constructor values, not the cleaned ones.
            Log.e(repository.TAG, "Failed to add subject $subjectName for class $className", e)
            Result.failure(e)
        }
    }
}
