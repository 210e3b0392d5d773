/*
 * Keeps a persisted list of edits made while offline and lets callers resolve them by running
 * repository syncs. Every change to the list goes through saveEditsToPrefs, which first publishes
 * the new list on the pendingEdits StateFlow and then writes it to SharedPreferences as a JSON
 * array. The init block reads that array back once, at construction. A simulated-offline flag is
 * also persisted, and it overrides the real connectivity check. Callers are meant to get the one
 * shared instance through getInstance.
 */
package com.example.data.remote

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class OfflineConflictManager(private val context: Context) {

    companion object {
        private const val TAG = "OfflineConflictManager"
        private const val PREFS_NAME = "offline_conflict_prefs"
        private const val KEY_PENDING_EDITS = "pending_edits_json"
        private const val KEY_SIMULATED_OFFLINE = "simulated_offline_mode"

        /**
         * Volatile together with the synchronized second check in getInstance means at most one
         * instance is built, even when several threads call getInstance at once.
         */
        @Volatile
        private var instance: OfflineConflictManager? = null

        fun getInstance(context: Context): OfflineConflictManager {
            return instance ?: synchronized(this) {
                // Only the application context is kept, so this long-lived singleton never holds
                // on to an Activity.
                instance ?: OfflineConflictManager(context.applicationContext).also { instance = it }
            }
        }
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val _pendingEdits = MutableStateFlow<List<OfflineEditRecord>>(emptyList())
    val pendingEdits: StateFlow<List<OfflineEditRecord>> = _pendingEdits.asStateFlow()

    /**
     * Read from prefs, so simulated offline mode survives restarts.
     */
    private val _isSimulatedOffline = MutableStateFlow(prefs.getBoolean(KEY_SIMULATED_OFFLINE, false))
    val isSimulatedOffline: StateFlow<Boolean> = _isSimulatedOffline.asStateFlow()

    /**
     * Must stay below prefs and _pendingEdits, because initialisers run top to bottom and
     * loadEditsFromPrefs uses both.
     */
    init {
        loadEditsFromPrefs()
    }

    /**
     * Returns false when simulated offline is on, or when there is no connectivity service, active
     * network or capabilities object. Otherwise the result is whether the active network reports
     * INTERNET capability, which is not the same as a verified connection.
     */
    fun isNetworkAvailable(): Boolean {
        if (_isSimulatedOffline.value) return false
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun setSimulatedOffline(enabled: Boolean) {
        // The flow is set first so observers react at once, while the edit block writes to disk
        // asynchronously by default.
        _isSimulatedOffline.value = enabled
        prefs.edit { putBoolean(KEY_SIMULATED_OFFLINE, enabled) }
    }

    fun recordOfflineEdit(
        entityType: String,
        entityId: String,
        title: String,
        actionType: String,
        summary: String,
        localDetails: String = "",
        cloudDetails: String = "",
        hasCloudConflict: Boolean = true
    ): OfflineEditRecord {
        val record = OfflineEditRecord(
            entityType = entityType,
            entityId = entityId,
            title = title,
            actionType = actionType,
            summary = summary,
            localDetails = localDetails,
            cloudDetails = cloudDetails,
            hasCloudConflict = hasCloudConflict
        )
        // Example: with the list [B(x), A(y)], a new edit for entity y removes A(y) and goes in at
        // index 0, giving [new(y), B(x)]. The newest edits therefore come first.
        val currentList = _pendingEdits.value.toMutableList()
        // Replace any earlier edit for the same entity
        currentList.removeAll { it.entityType == entityType && it.entityId == entityId }
        currentList.add(0, record)
        saveEditsToPrefs(currentList)
        Log.i(TAG, "Recorded offline edit for $entityType: $title ($actionType)")
        return record
    }

    fun removeEdit(id: String) {
        // An id that matches nothing leaves the list unchanged but still rewrites prefs.
        val updatedList = _pendingEdits.value.filter { it.id != id }
        saveEditsToPrefs(updatedList)
    }

    fun clearAllEdits() {
        saveEditsToPrefs(emptyList())
    }

    /**
     * The sync is picked by entityType. A type outside the four strings runs no sync, yet the edit
     * is still removed and true is returned. Which side wins rests on what the chosen sync method
     * does.
     */
    suspend fun resolveKeepLocal(record: OfflineEditRecord, syncRepo: SyncRepository): Boolean {
        return try {
            when (record.entityType) {
                "Subject Expert" -> syncRepo.syncSubjectExperts()
                "Level Incharge" -> syncRepo.syncLevelIncharges()
                "Academic Calendar" -> syncRepo.syncCalendarEvents()
                "Academic Plan" -> syncRepo.syncAcademicPlan()
            }
            removeEdit(record.id)
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed resolving keep local for ${record.title}", e)
            // The edit stays in the pending list when the sync fails
            false
        }
    }

    /**
     * Runs the same dispatch as resolveKeepLocal. On an exception the edit stays pending and false
     * is returned.
     */
    suspend fun resolveKeepCloud(record: OfflineEditRecord, syncRepo: SyncRepository): Boolean {
        return try {
            when (record.entityType) {
                "Subject Expert" -> syncRepo.syncSubjectExperts()
                "Level Incharge" -> syncRepo.syncLevelIncharges()
                "Academic Calendar" -> syncRepo.syncCalendarEvents()
                "Academic Plan" -> syncRepo.syncAcademicPlan()
            }
            removeEdit(record.id)
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed resolving keep cloud for ${record.title}", e)
            false
        }
    }

    suspend fun resolveAllKeepLocal(syncRepo: SyncRepository): Boolean {
        return try {
            // The syncs run in this order. An exception in one skips the rest, and the pending
            // edits are kept.
            syncRepo.syncCalendarEvents()
            syncRepo.syncAcademicPlan()
            syncRepo.syncLevelIncharges()
            syncRepo.syncSubjectExperts()
            // Reached only after all four syncs return. It clears every pending edit, whatever its
            // type.
            clearAllEdits()
            true
        } catch (e: Exception) {
            Log.e(TAG, "Error resolving all keep local", e)
            false
        }
    }

    suspend fun resolveAllKeepCloud(syncRepo: SyncRepository): Boolean {
        return try {
            // Same order and failure behaviour as resolveAllKeepLocal: the first exception skips
            // the remaining syncs and keeps every edit.
            syncRepo.syncCalendarEvents()
            syncRepo.syncAcademicPlan()
            syncRepo.syncLevelIncharges()
            syncRepo.syncSubjectExperts()
            clearAllEdits()
            true
        } catch (e: Exception) {
            Log.e(TAG, "Error resolving all keep cloud", e)
            false
        }
    }

    // Adds sample offline edits, replacing any pending edit with the same entity id
    fun seedSampleOfflineEdits() {
        val sampleRecords = listOf(
            OfflineEditRecord(
                entityType = "Academic Calendar",
                entityId = "sample_cal_1",
                title = "Mid-Term Examination 2026-27",
                actionType = "MODIFIED",
                timestamp = System.currentTimeMillis() - 1000 * 60 * 35, // 35 mins ago
                summary = "Local schedule updated: Oct 15 - Oct 25, 2026. Cloud shows original: Oct 10 - Oct 20.",
                localDetails = "Local: Oct 15, 2026 - Oct 25, 2026 (Category: Examination, Weight: 40%)",
                cloudDetails = "Cloud: Oct 10, 2026 - Oct 20, 2026 (Category: Examination, Weight: 30%)",
                hasCloudConflict = true
            ),
            OfflineEditRecord(
                entityType = "Academic Plan",
                entityId = "sample_plan_2",
                title = "Class 10 Mathematics - Unit 4 Trigonometry",
                actionType = "MODIFIED",
                timestamp = System.currentTimeMillis() - 1000 * 60 * 90, // 90 mins ago
                summary = "Period allocation changed from 12 periods to 15 periods offline.",
                localDetails = "Local: 15 Periods allocated, Learning Outcome: Practical Heights & Distances",
                cloudDetails = "Cloud: 12 Periods allocated, Learning Outcome: Standard Ratios",
                hasCloudConflict = true
            ),
            OfflineEditRecord(
                entityType = "Level Incharge",
                entityId = "sample_incharge_3",
                title = "Secondary Wing Coordinator",
                actionType = "CREATED",
                timestamp = System.currentTimeMillis() - 1000 * 60 * 120, // 120 mins ago
                summary = "Added new Level Incharge record offline: Dr. Nadia Farrow (Secondary Wing).",
                localDetails = "Local: Dr. Nadia Farrow, Level: Secondary Wing (Grades 9-10)",
                cloudDetails = "Cloud: Not present in remote Firestore collection",
                hasCloudConflict = false
            )
        )
        // Unlike recordOfflineEdit, this matches on entityId alone and appends at the end. Calling
        // it twice still leaves exactly one copy of each sample. Timestamps are relative to now;
        // for example, 35 minutes is 1000 * 60 * 35 = 2,100,000 ms.
        val currentList = _pendingEdits.value.toMutableList()
        for (sample in sampleRecords) {
            currentList.removeAll { it.entityId == sample.entityId }
            currentList.add(sample)
        }
        saveEditsToPrefs(currentList)
    }

    private fun loadEditsFromPrefs() {
        try {
            // A missing key means nothing has been saved yet, so the list stays empty.
            val jsonStr = prefs.getString(KEY_PENDING_EDITS, null) ?: return
            val jsonArray = org.json.JSONArray(jsonStr)
            val list = mutableListOf<OfflineEditRecord>()
            for (i in 0 until jsonArray.length()) {
                list.add(OfflineEditRecord.fromJson(jsonArray.getJSONObject(i)))
            }
            // Assigned only after every element parses. One bad element aborts the whole load and
            // leaves the list empty, while the stored string stays as it is until the next save
            // overwrites it.
            _pendingEdits.value = list
        } catch (e: Exception) {
            Log.e(TAG, "Failed loading offline edits from prefs", e)
        }
    }

    private fun saveEditsToPrefs(list: List<OfflineEditRecord>) {
        // Published before serialising, so if building the JSON throws, observers hold the new
        // list while prefs keep the old one.
        _pendingEdits.value = list
        try {
            val jsonArray = org.json.JSONArray()
            for (record in list) {
                jsonArray.put(record.toJson())
            }
            // The whole array is rewritten on each save, which replaces the previous stored string
            // entirely.
            prefs.edit { putString(KEY_PENDING_EDITS, jsonArray.toString()) }
        } catch (e: Exception) {
            Log.e(TAG, "Failed saving offline edits to prefs", e)
        }
    }
}
