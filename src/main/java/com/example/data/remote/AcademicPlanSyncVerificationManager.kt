/*
 * Checks the locally cached academic plans, calendar events, resource team members and subject
 * images, and turns the results into a report holding record counts, warnings, a status and a
 * short dataset hash, which it stores in shared preferences. When the manager is built, the last
 * stored report is read back into a state flow, so observers see the previous result before any
 * new check runs. verifySyncQuality runs on the IO dispatcher and marks the report as verifying.
 * It then queries the DAOs and builds a new report from the counts and the optional sync outcome.
 * That report is written to preferences and then published. The timestamp and status already in
 * the flow feed into the next status decision.
 */
package com.example.data.remote

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.room.Room
import com.example.AcademicApp
import com.example.data.AcademicDao
import com.example.data.AcademicData
import com.example.data.AppDatabase
import com.example.data.CalendarEventDao
import com.example.data.DatabaseMigrationStrategy
import com.example.util.PersistentImageCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray

/**
 * Sync verification and diagnostic manager.
 * Validates structural integrity of the cached academic plans, calculates record metrics,
 * detects months that a subject is missing compared to the rest of its class, and
 * persists the resulting report.
 */
class AcademicPlanSyncVerificationManager(
    private val context: Context,
    private val customAcademicDao: AcademicDao? = null,
    private val customCalendarDao: CalendarEventDao? = null
) {
    private val TAG = "SyncVerificationMgr"

    /**
     * This must stay declared above _report: _report's initializer reads prefs during
     * construction, and Kotlin runs property initializers in declaration order.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("academic_sync_verification_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Reuses the application's database when the application context is AcademicApp, and otherwise
     * builds its own instance with the migrations and a destructive fallback. It is only touched
     * when no custom DAO was passed in.
     */
    private val database: AppDatabase by lazy {
        (context.applicationContext as? AcademicApp)?.database
            ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "academic_database_v4"
            ).addMigrations(*DatabaseMigrationStrategy.ALL_MIGRATIONS)
             .fallbackToDestructiveMigration(true)
             .build()
    }

    /**
     * Seeded from storage, so the first value reflects the last verification rather than an empty
     * report.
     */
    private val _report = MutableStateFlow(loadPersistedReport())
    val report: StateFlow<SyncVerificationReport> = _report.asStateFlow()

    companion object {
        private const val PREF_KEY_STATUS = "sync_status"
        private const val PREF_KEY_LAST_TIMESTAMP = "last_sync_timestamp"
        private const val PREF_KEY_RECORD_COUNTS = "record_counts"
        private const val PREF_KEY_WARNINGS = "sync_warnings"
        private const val PREF_KEY_LAST_ERROR = "last_error_message"
        private const val PREF_KEY_DATASET_HASH = "sync_dataset_hash"
    }

    /**
     * Each field falls back on its own: an unknown status name becomes UP_TO_DATE, a missing
     * timestamp becomes 0, and missing counts or warnings go through their parsers. Any other
     * failure yields a default report.
     */
    private fun loadPersistedReport(): SyncVerificationReport {
        return try {
            val statusStr = prefs.getString(PREF_KEY_STATUS, SyncQualityStatus.UP_TO_DATE.name) ?: SyncQualityStatus.UP_TO_DATE.name
            val status = try {
                SyncQualityStatus.valueOf(statusStr)
            } catch (e: Exception) {
                SyncQualityStatus.UP_TO_DATE
            }
            val timestamp = prefs.getLong(PREF_KEY_LAST_TIMESTAMP, 0L)
            val countsJson = prefs.getString(PREF_KEY_RECORD_COUNTS, null)
            val counts = SyncRecordCounts.fromJson(countsJson)
            val warningsJson = prefs.getString(PREF_KEY_WARNINGS, null)
            val warnings = parseWarningsJson(warningsJson)
            val launchError = prefs.getString(PREF_KEY_LAST_ERROR, null)
            // An absent hash is read as empty, which is the same value verifySyncQuality stores
            // when there are no plans.
            val datasetHash = prefs.getString(PREF_KEY_DATASET_HASH, "") ?: ""

            SyncVerificationReport(
                status = status,
                lastSyncTimestamp = timestamp,
                recordCounts = counts,
                warnings = warnings,
                isVerifying = false,
                lastSyncErrorMessage = launchError,
                datasetHash = datasetHash
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load persisted sync report", e)
            SyncVerificationReport()
        }
    }

    // Helper to safely parse persisted warnings list
    private fun parseWarningsJson(jsonStr: String?): List<String> {
        // Malformed JSON gives an empty list instead of failing the whole load, and blank entries
        // are dropped.
        if (jsonStr.isNullOrBlank()) return emptyList()
        return try {
            val arr = JSONArray(jsonStr)
            val list = ArrayList<String>()
            for (i in 0 until arr.length()) {
                val item = arr.optString(i)
                if (item.isNotBlank()) {
                    list.add(item)
                }
            }
            list
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * A null error message is stored as an empty string, so a reloaded report carries that empty
     * string rather than null. apply() writes in the background, and failures here are only
     * logged.
     */
    private fun persistReport(report: SyncVerificationReport) {
        try {
            val warningsArr = JSONArray()
            report.warnings.forEach { warningsArr.put(it) }

            prefs.edit()
                .putString(PREF_KEY_STATUS, report.status.name)
                .putLong(PREF_KEY_LAST_TIMESTAMP, report.lastSyncTimestamp)
                .putString(PREF_KEY_RECORD_COUNTS, report.recordCounts.toJson())
                .putString(PREF_KEY_WARNINGS, warningsArr.toString())
                .putString(PREF_KEY_LAST_ERROR, report.lastSyncErrorMessage ?: "")
                .putString(PREF_KEY_DATASET_HASH, report.datasetHash)
                .apply()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to persist sync verification report", e)
        }
    }

    /**
     * Validates the current state of the local Room cache and updates reports.
     * Can run immediately to check the latest local data or validate network sync status.
     */
    suspend fun verifySyncQuality(
        lastSyncSuccess: Boolean? = null,
        errorMessage: String? = null
    ): SyncVerificationReport = withContext(Dispatchers.IO) {
        _report.value = _report.value.copy(isVerifying = true)

        val warnings = mutableListOf<String>()
        val academicDao = customAcademicDao ?: database.academicDao()
        val calendarDao = customCalendarDao ?: database.calendarEventDao()

        // Step 1: Fetch metrics from Room DAOs
        val allPlans = try {
            // A failed query is treated as no data, so it shows up as the matching "no records"
            // warning instead of aborting the check.
            academicDao.getAllAcademicDataSync()
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching academic plans for verification", e)
            emptyList<AcademicData>()
        }

        val observancesCount = try {
            calendarDao.getEventCount()
        } catch (e: Exception) {
            0
        }

        val resourceTeamCount = try {
            academicDao.getResourceTeamMemberCount()
        } catch (e: Exception) {
            0
        }

        val subjectImages = try {
            academicDao.getAllSubjectImagesSync()
        } catch (e: Exception) {
            emptyList<com.example.data.SubjectImage>()
        }

        // Step 2: Perform Structural Checks & Missing data detection
        if (allPlans.isNotEmpty()) {
            // Check missing fields: Unit, SLOs, Activities
            allPlans.forEach { plan ->
                val className = plan.className.trim()
                val subjectName = plan.subjectName.trim()
                val planMonth = plan.month.trim()

                // Each blank field adds its own warning, so a plan with all three fields blank
                // yields three warnings. Labels use the trimmed names in their original case.
                if (plan.unit.isBlank()) {
                    warnings.add("$className → $subjectName → $planMonth: Missing Unit")
                }
                if (plan.slos.isBlank()) {
                    warnings.add("$className → $subjectName → $planMonth: Missing SLOs")
                }
                if (plan.activities.isBlank()) {
                    warnings.add("$className → $subjectName → $planMonth: Missing Activities")
                }
            }

            // Check missing months per class/subject
            val plansByClass = allPlans.groupBy { it.className.trim().uppercase() }
            plansByClass.forEach { (_, records) ->
                // Get all months that exist in this class (as a baseline of curriculum planned)
                val classMonths = records.map { it.month.trim().uppercase() }.distinct()
                val plansBySubject = records.groupBy { it.subjectName.trim() }
                plansBySubject.forEach { (subject, subjRecords) ->
                    val existingSubjMonths = subjRecords.map { it.month.trim().uppercase() }.toSet()
                    val missingMonths = classMonths.filter { it !in existingSubjMonths }
                    missingMonths.forEach { missing ->
                        val className = subjRecords.firstOrNull()?.className?.trim() ?: "Class"
                        warnings.add("$className → $subject → ${missing}: Missing Month Record")
                    }
                }
            }
        } else {
            warnings.add("Academic Plan: No curriculum records synchronized yet.")
        }

        if (observancesCount == 0) {
            warnings.add("Academic Observances: No calendar observance events synchronized.")
        }

        if (resourceTeamCount == 0) {
            warnings.add("Resource Team: No committee members synchronized.")
        }

        if (subjectImages.isEmpty()) {
            warnings.add("Subject Images: No subject cover image references synchronized.")
        }

        // Setup SyncRecordCounts
        val distinctClasses = allPlans.map { it.className.trim() }.filter { it.isNotEmpty() }.distinct().size
        val distinctSubjects = allPlans.map { it.subjectName.trim() }.filter { it.isNotEmpty() }.distinct().size
        val distinctMonthsCount = allPlans.map { it.month.trim() }.filter { it.isNotEmpty() }.distinct().size

        val counts = SyncRecordCounts(
            totalPlans = allPlans.size,
            totalClasses = distinctClasses,
            totalSubjects = distinctSubjects,
            totalMonths = distinctMonthsCount,
            totalObservances = observancesCount,
            totalResourceTeam = resourceTeamCount,
            totalSubjectImages = subjectImages.size
        )

        // Step 3: Determine Final Status
        val previousTimestamp = _report.value.lastSyncTimestamp
        // The timestamp only moves forward on a reported success. A failure or a plain local check
        // keeps the stored value.
        val updatedTimestamp = if (lastSyncSuccess == true) System.currentTimeMillis() else previousTimestamp

        // For example, a failure with cached plans gives OFFLINE_USING_CACHE, while a failure with
        // no plans gives SYNC_FAILED. With no outcome given, a report that never synced or has no
        // plans becomes UPDATE_AVAILABLE, and otherwise the previous status is kept.
        val finalStatus = when {
            lastSyncSuccess == false -> {
                if (allPlans.isNotEmpty()) SyncQualityStatus.OFFLINE_USING_CACHE
                else SyncQualityStatus.SYNC_FAILED
            }
            lastSyncSuccess == true -> {
                if (allPlans.isEmpty()) SyncQualityStatus.UPDATE_AVAILABLE
                else SyncQualityStatus.UP_TO_DATE
            }
            else -> {
                if (previousTimestamp == 0L || allPlans.isEmpty()) SyncQualityStatus.UPDATE_AVAILABLE
                else _report.value.status
            }
        }

        // Dataset hash generation
        val datasetHash = if (allPlans.isNotEmpty()) {
            // The source string is built only from five counts. Month and image counts are left
            // out, so data that changes while keeping those five numbers the same produces the
            // same hash. The result is the first eight characters of the computed hash,
            // uppercased.
            val rawHashSource = "${counts.totalPlans}_${counts.totalClasses}_" +
                                "${counts.totalSubjects}_${counts.totalObservances}_" +
                                "${counts.totalResourceTeam}"
            PersistentImageCache.computeHash(rawHashSource).take(8).uppercase()
        } else {
            ""
        }

        val newReport = SyncVerificationReport(
            status = finalStatus,
            lastSyncTimestamp = updatedTimestamp,
            recordCounts = counts,
            warnings = warnings,
            isVerifying = false,
            lastSyncErrorMessage = if (lastSyncSuccess == false) errorMessage else null,
            datasetHash = datasetHash
        )

        // The report is stored before it is published, so a collector that reacts by reading
        // preferences finds the new values.
        persistReport(newReport)
        _report.value = newReport

        Log.d(TAG, "Sync verification completed. Status: $finalStatus, Plans: ${counts.totalPlans}, Warnings: ${warnings.size}")
        newReport
    }
}
