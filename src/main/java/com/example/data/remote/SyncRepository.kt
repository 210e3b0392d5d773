package com.example.data.remote

import android.content.Context
import android.util.Log

import androidx.room.Room

import com.example.AcademicApp
import com.example.data.AppDatabase
import com.example.data.DatabaseMigrationStrategy
import com.example.data.DistrictEducationOfficer
import com.example.data.DistrictRepresentativeMember
import com.example.data.datastore.SyncCacheDataStore
import com.example.util.GoogleAppsScriptHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import org.json.JSONObject

class SyncRepository(private val context: Context) {
    private val TAG = "SyncRepository"
    
    // Prefer the application's shared database; build a local one only if it is unavailable.
    private val database: AppDatabase by lazy {
        (context.applicationContext as? AcademicApp)?.database
            ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "academic_database_v4"
            )
                .addMigrations(*DatabaseMigrationStrategy.ALL_MIGRATIONS)
                .fallbackToDestructiveMigration(true)
                .build()
    }
    /**
     * Lazy, so the database is not opened until a DAO is first used.
     */
    private val academicDao by lazy { database.academicDao() }
    private val calendarEventDao by lazy { database.calendarEventDao() }
    private val levelInchargeDao by lazy { database.levelInchargeDao() }
    private val subjectExpertDao by lazy { database.subjectExpertDao() }
    private val districtEducationOfficerDao by lazy { database.districtEducationOfficerDao() }
    private val reviewCommitteeDao by lazy { database.reviewCommitteeDao() }
    private val thanksMemberDao by lazy { database.thanksMemberDao() }
    private val softwareBrandingDao by lazy { database.softwareBrandingDao() }



    val syncCacheDataStore by lazy { SyncCacheDataStore(context) }

    private suspend fun executeGasAction(action: String, category: String, keyColumn: String, keyValue: String, payload: JSONObject? = null) {
        GoogleAppsScriptHelper.executeAdminAction(context, action, category, keyColumn, keyValue, payload)
    }

    /**
     * An empty table and any query error both return null, so a non-null result always holds at
     * least one member. If Room rejects a main-thread call, that is caught too and also yields
     * null.
     */
    fun getLocalReviewCommitteeMembers(): List<DistrictRepresentativeMember>? {
        return try {
            val members = reviewCommitteeDao.getAllReviewCommitteeMembersSync()
            if (members.isNotEmpty()) members else null
        } catch (e: Exception) { null }
    }

    fun getReviewCommitteeMembersFlow(): Flow<List<DistrictRepresentativeMember>> {
        return reviewCommitteeDao.getAllReviewCommitteeMembers()
    }

    /**
     * Same contract as the review committee lookup: null means either no rows or a failed query.
     */
    fun getLocalDistrictEducationOfficers(): List<DistrictEducationOfficer>? {
        return try {
            val officers = districtEducationOfficerDao.getAllDistrictEducationOfficersSync()
            if (officers.isNotEmpty()) officers else null
        } catch (e: Exception) { null }
    }

    fun getDistrictEducationOfficersFlow(): Flow<List<DistrictEducationOfficer>> {
        return districtEducationOfficerDao.getAllDistrictEducationOfficers()
    }

    /**
     * The theme is stored as its toString() text, so any reader must parse that same form. apply()
     * writes to disk asynchronously.
     */
    suspend fun saveThemeConfig(theme: com.example.ui.theme.AppTheme, fontScale: Float) = withContext(Dispatchers.IO) {
        try {
            val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            prefs.edit()
                .putString("selected_theme", theme.toString())
                .putFloat("font_scale", fontScale)
                .apply()
        } catch (e: Exception) {
            Log.e(TAG, "Error saving theme config", e)
        }
    }

    /**
     * The named dao argument selects the helper overload rather than this member, so the call does
     * not recurse. The work runs on the IO dispatcher.
     */
    suspend fun saveWelcomeScreenData(data: com.example.data.ConfigSheetsClient.WelcomeData) {
        withContext(Dispatchers.IO) {
            saveWelcomeScreenData(data, dao = academicDao, context = context)
        }
    }

    suspend fun saveHomeScreenData(data: com.example.data.ConfigSheetsClient.HomeScreenData) {
        withContext(Dispatchers.IO) {
            saveHomeScreenData(data, dao = academicDao, context = context)
        }
    }

    suspend fun saveCalendarEvent(data: com.example.data.ConfigSheetsClient.CalendarEventData) {
        withContext(Dispatchers.IO) {
            saveCalendarEvent(data, dao = calendarEventDao)
        }
    }
    
    /**
     * Deletes remotely first, so if that call throws, the local row stays. Only after it succeeds
     * is the row removed locally and the events re-synced from the cloud.
     */
    suspend fun deleteCalendarEventFromCloud(id: Int): Result<Unit> = withContext(Dispatchers.IO) {
        executeGasAction(
            action = "DELETE",
            category = "CalendarEvents",
            keyColumn = "id",
            keyValue = id.toString()
        )
        calendarEventDao.deleteEventById(id)
        syncCalendarEvents()
    }
    
}
