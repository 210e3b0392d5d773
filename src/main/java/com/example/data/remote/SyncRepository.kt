/*
 * Connects the app's Room database, the spreadsheet backend reached through
 * GoogleAppsScriptHelper, and the local caches in PersonnelCache, PersistentImageCache and
 * SharedPreferences. Reads come straight from the DAOs, either as Flows or as one-shot lists that
 * turn an empty table into null. Most writes send the change to the sheet first through
 * executeGasAction, which throws on failure, then update Room and re-run the matching sync so the
 * local table matches the sheet. Sync methods download one named sheet and read each column
 * through several header aliases. They then either write the result themselves or pass download,
 * validate, save and cache stages to AtomicRoomSynchronizer. A download that succeeds but is empty
 * returns a failure and leaves the stored data as it was.
 */
package com.example.data.remote

import android.content.Context
import android.util.Log
import androidx.room.Room
import com.example.AcademicApp
import com.example.data.AcademicData
import com.example.data.AppDatabase
import com.example.data.CalendarEvent
import com.example.data.ClassMonthOrder
import com.example.data.DatabaseMigrationStrategy
import com.example.data.DistrictEducationOfficer
import com.example.data.DistrictFocalPerson
import com.example.data.DistrictRepresentativeMember
import com.example.data.HomeScreenData
import com.example.data.LevelIncharge
import com.example.data.LevelMonthOrder
import com.example.data.OnboardingConfig
import com.example.data.PersonnelCache
import com.example.data.ResourceTeamMember
import com.example.data.SubjectExpert
import com.example.data.SubjectImage
import com.example.data.ThanksMember
import com.example.data.WelcomeScreenData
import com.example.data.datastore.SyncCacheDataStore
import com.example.data.remote.dto.FocalPersonDto
import com.example.data.remote.dto.OnboardingDto
import com.example.data.remote.dto.optFirstString
import com.example.util.AcademicUtils
import com.example.util.GoogleAppsScriptHelper
import com.example.util.OnboardingSheetMapper
import com.example.util.PersistentImageCache
import com.example.util.TextFormatUtils
import java.lang.reflect.Modifier
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Holds the context used for the database, SharedPreferences, the image and personnel caches and
 * the backend helper. Nothing is opened at construction, because the database and every DAO are
 * lazy.
 */
class SyncRepository(internal val context: Context) {
    /**
     * Log tag for this class's own errors; the schema checks log under "DiagnosticSyncLogger"
     * instead.
     */
    internal val TAG = "SyncRepository"
    
    // Prefer the application's shared database; build a local one only if it is unavailable.
    internal val database: AppDatabase by lazy {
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
     * Each DAO is fetched from the database on first use, so the first DAO access is also what
     * builds or looks up the database.
     */
    internal val academicDao by lazy { database.academicDao() }
    internal val calendarEventDao by lazy { database.calendarEventDao() }
    internal val levelInchargeDao by lazy { database.levelInchargeDao() }
    internal val subjectExpertDao by lazy { database.subjectExpertDao() }
    internal val districtEducationOfficerDao by lazy { database.districtEducationOfficerDao() }
    internal val reviewCommitteeDao by lazy { database.reviewCommitteeDao() }
    internal val thanksMemberDao by lazy { database.thanksMemberDao() }
    internal val softwareBrandingDao by lazy { database.softwareBrandingDao() }



    /**
     * Built lazily from the same context the first time it is read.
     */
    val syncCacheDataStore by lazy { SyncCacheDataStore(context) }

    // A failed write throws, so callers stop before their local write and the caller sees the failure.
    internal suspend fun executeGasAction(action: String, category: String, keyColumn: String, keyValue: String, payload: JSONObject? = null): String {
        // Every remote add, edit and delete in this class goes through here. keyColumn and
        // keyValue name the sheet column and the value that pick the row, and payload carries the
        // column values for ADD and EDIT.
        return GoogleAppsScriptHelper.executeAdminAction(context, action, category, keyColumn, keyValue, payload).getOrThrow()
    }

    /**
     * Returns null both when the table is empty and when the read throws, so callers cannot tell
     * the two apart.
     */
    fun getLocalReviewCommitteeMembers(): List<DistrictRepresentativeMember>? {
        return try {
            val members = reviewCommitteeDao.getAllReviewCommitteeMembersSync()
            if (members.isNotEmpty()) members else null
        } catch (e: Exception) { null }
    }

    /**
     * Unlike the one-shot getter, this returns the DAO's stream as is, so an empty table arrives
     * as an empty list rather than null.
     */
    fun getReviewCommitteeMembersFlow(): Flow<List<DistrictRepresentativeMember>> {
        return reviewCommitteeDao.getAllReviewCommitteeMembers()
    }

    /**
     * Same contract as the review committee getter: an empty table or a failed read both give
     * null.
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
     * The theme is stored by its toString form, so reading it back only works when the other side
     * compares against the same string. apply() writes in the background, and an exception here is
     * logged, not rethrown.
     */
    suspend fun saveThemeConfig(theme: Any, fontScale: Float) = withContext(Dispatchers.IO) {
        try {
            // "app_settings" with keys "selected_theme" and "font_scale" is the whole storage
            // contract for these two settings.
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
     * The repository argument selects the top-level helper rather than this member, so the call does
     * not recurse. The work runs on the IO dispatcher.
     */
    suspend fun saveWelcomeScreenData(data: WelcomeScreenData) {
        withContext(Dispatchers.IO) {
            saveWelcomeScreenData(data, this@SyncRepository)
        }
    }
    
    /**
     * If the remote delete throws, the exception leaves this method before the local delete, so
     * the event stays on the device and no Result is returned. On success the returned Result is
     * the one from syncCalendarEvents.
     */
    suspend fun deleteCalendarEventFromCloud(id: Int): Result<Unit> = withContext(Dispatchers.IO) {
        executeGasAction(
            action = "DELETE",
            category = "CalendarEvents",
            keyColumn = "id",
            keyValue = id.toString()
        )
        // The row is removed locally before the refresh, so the event disappears even if the
        // following sync fails.
        calendarEventDao.deleteEventById(id)
        syncCalendarEvents()
    }
    

    /**
     * The id is matched against the sheet's "Subject" column. Nothing is deleted from Room here;
     * the local subject images change only through the syncSubjects refresh, whose Result is
     * returned.
     */
    suspend fun deleteSubjectImage(id: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            executeGasAction("DELETE", "Subjects", "Subject", id)
            syncSubjects()
        }
    }
    /**
     * Builds the action with this repository and the optional URLs, then invokes it on the IO
     * dispatcher; its result is returned unchanged.
     */
    suspend fun addSubject(className: String, subjectName: String, previewUrl: String = "", imageUrl: String = ""): Result<Unit> {
        return withContext(Dispatchers.IO) {
            AddSubjectAction(className, subjectName, this@SyncRepository, previewUrl, imageUrl)()
        }
    }
    /**
     * The category is ignored. The call resolves to the internal saveSubjectImage, which acts only
     * when data is a SubjectImage, and it runs on the caller's dispatcher.
     */
    suspend fun saveSubjectImage(category: String, data: Any) {
        saveSubjectImage(data)
    }
    // Falls back to the personnel cache when the database is empty or unreadable;
    // a non-empty cache is copied back into the database.
    fun getLocalLevelIncharges(): List<LevelIncharge>? {
        return try { 
            val list = levelInchargeDao.getAllLevelInchargesSync()
            if (list.isNotEmpty()) list
            else {
                val fb = PersonnelCache.loadLevelIncharges(context)
                if (fb.isNotEmpty()) {
                    // runBlocking waits for the insert, so the rows are in Room before the list is
                    // returned. An insert failure is swallowed and the cached list is still
                    // returned.
                    runBlocking(Dispatchers.IO) { try { levelInchargeDao.insertLevelIncharges(fb) } catch (ignored: Exception) {} }
                    fb
                } else null
            }
        } catch (e: Exception) { 
            // When the database read itself throws, the cache is returned without trying to write
            // it back.
            val fb = PersonnelCache.loadLevelIncharges(context)
            if (fb.isNotEmpty()) fb else null 
        }
    }
    fun getLocalLevelInchargesFlow(): Flow<List<LevelIncharge>> = levelInchargeDao.getAllLevelIncharges()
    /**
     * Same fallback rules as the level incharge getter, using the subject expert cache and DAO.
     */
    fun getLocalSubjectExperts(): List<SubjectExpert>? {
        return try { 
            val list = subjectExpertDao.getAllSubjectExpertsSync()
            if (list.isNotEmpty()) list
            else {
                val fb = PersonnelCache.loadSubjectExperts(context)
                if (fb.isNotEmpty()) {
                    // Blocks until the cached experts are copied into Room; an insert error is
                    // ignored.
                    runBlocking(Dispatchers.IO) { try { subjectExpertDao.insertSubjectExperts(fb) } catch (ignored: Exception) {} }
                    fb
                } else null
            }
        } catch (e: Exception) { 
            val fb = PersonnelCache.loadSubjectExperts(context)
            if (fb.isNotEmpty()) fb else null 
        }
    }
    fun getLocalSubjectExpertsFlow(): Flow<List<SubjectExpert>> = subjectExpertDao.getAllSubjectExperts()
    fun getLocalThanksMembers(): List<ThanksMember>? {
        // Unlike the experts and incharges, special thanks have no cache fallback; ifEmpty turns
        // an empty table into null.
        return try { thanksMemberDao.getAllThanksMembersSync().ifEmpty { null } } catch (e: Exception) { null }
    }
    fun getLocalThanksMembersFlow(): Flow<List<ThanksMember>> = thanksMemberDao.getAllThanksMembers()

    // Save and delete operations for district education officers, district focal persons, level
    // incharges, subject experts and special thanks. Each runs its work on the IO dispatcher.
    // ==========================================
    // HIGH-END STAFF CENTER COMMANDS
    // ==========================================

    suspend fun deleteLevelIncharge(id: String): Result<Unit> = withContext(Dispatchers.IO) { deleteLevelInchargeAction(id) }
    /**
     * Returns Unit, so whatever the action returns is not passed on; an exception thrown by the
     * action still reaches the caller.
     */
    suspend fun saveSubjectExpert(item: Any) { withContext(Dispatchers.IO) { saveSubjectExpertAction(item) } }
    suspend fun deleteSubjectExpert(id: String): Result<Unit> = withContext(Dispatchers.IO) { deleteSubjectExpertAction(id) }
    /**
     * Like saveSubjectExpert, this drops the action's return value and runs it on the IO
     * dispatcher.
     */
    suspend fun saveDistrictEducationOfficer(item: Any) { withContext(Dispatchers.IO) { saveDistrictEducationOfficerAction(item) } }

    // Deletes the row remotely, then refreshes the local list from the sheet.
    suspend fun deleteDistrictEducationOfficer(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        // "Serial_No" is the key column of the DEOs sheet. A failed delete throws here, so the
        // refresh never runs.
        executeGasAction("DELETE", "DEOs", "Serial_No", id)
        syncDistrictEducationOfficers()
    }

    /**
     * Unlike the other staff saves, this one returns the action's Result to the caller.
     */
    suspend fun saveDistrictFocalPerson(item: Any): Result<Unit> = withContext(Dispatchers.IO) { saveDistrictFocalPersonAction(item) }

    // Deletes the row remotely, then refreshes the local list from the sheet.
    suspend fun deleteDistrictFocalPerson(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        // The category matches the sheet that syncFocalPersons downloads, so the refresh right
        // after reads the table that was just edited.
        executeGasAction("DELETE", "Focal_Persons", "Serial_No", id)
        syncDistrictFocalPersons()
    }

    /**
     * Result-less like the other save wrappers; only an exception tells the caller the save
     * failed.
     */
    suspend fun saveSpecialThanks(item: Any) { withContext(Dispatchers.IO) { saveSpecialThanksAction(item) } }

    // Delete, save, import and sync operations for special thanks, review and resource committees,
    // academic and onboarding data, class and level month orders, and logo configuration, plus the
    // diagnostics sync.
    // Deletes the row remotely, then refreshes the local copy from the sheet.
    suspend fun deleteSpecialThanks(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        // The local copy is only replaced by the syncThanks run that follows; nothing is deleted
        // from Room directly.
        executeGasAction("DELETE", "Thanks", "Serial_No", id)
        syncSpecialThanks()
    }

    /**
     * No local delete; the synchronizer run in syncReviewCommittee is what drops the member from
     * Room.
     */
    suspend fun deleteReviewCommitteeMember(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        executeGasAction("DELETE", "Review_Committee", "Serial_No", id)
        syncReviewCommittee()
    }

    /**
     * The Resource_Committee sheet is keyed by "Serial_Number", not "Serial_No", which matches the
     * column saveResourceTeamMember writes.
     */
    suspend fun deleteResourceTeamMember(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        executeGasAction("DELETE", "Resource_Committee", "Serial_Number", id)
        syncResourceCommittee()
    }

    // Logo configuration is not synced; these are no-ops.
    suspend fun saveLogoConfig(config: Any) {
    }

    suspend fun deleteLogoConfig(context: Context) {
    }

    suspend fun syncLogoConfig(context: Context) {
    }

    /**
     * Not moved to the IO dispatcher here and not wrapped in Result; the helper's DiagnosticResult
     * is returned as is.
     */
    suspend fun syncDiagnostics(): GoogleAppsScriptHelper.DiagnosticResult {
        return GoogleAppsScriptHelper.fetchDiagnostics()
    }

    /**
     * The sheet may hold key/value rows, rows with named columns, or both. Every row is folded
     * into one dictionary, and a later row overwrites an earlier one under the same key. The
     * dictionary is then laid over the stored WelcomeScreenData, so a field the sheet does not
     * mention keeps its stored value.
     */
    suspend fun syncWelcomeScreen(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val result = GoogleAppsScriptHelper.fetchData("Welcome_Screen")
            if (result.isFailure) {
                // The helper's own exception is passed on when it has one; otherwise a generic one
                // is made.
                return@withContext Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Welcome Screen"))
            }

            // A successful result with a null list is treated the same as an empty download.
            val list = result.getOrNull() ?: emptyList()
            if (list.isEmpty()) {
                // Returning here, before any write, is what keeps the stored welcome data when the
                // sheet comes back empty.
                return@withContext Result.failure(Exception("Downloaded Welcome Screen dataset is empty. Keeping existing offline data."))
            }

            // Keys are normalized by lowercasing and removing underscores, spaces and ampersands.
            // For example, "Academic_Year" and "Academic Year" both become "academicyear", which
            // lets the lookups below use one spelling.
            val dict = mutableMapOf<String, String>()
            list.forEach { obj: JSONObject ->
                val key = obj.optFirstString("Key", "key", "KEY", "Property", "Header_Key")
                val value = obj.optFirstString("Value", "value", "VALUE", "Content", "Header_Value")
                // Only the key must be non-blank; a blank value is still stored and will win the
                // lookups below over the stored field.
                if (key.isNotBlank()) {
                    dict[key.lowercase().replace("_", "").replace(" ", "").replace("&", "")] = value
                }

                // Support non-key/value structures as well
                val dName = obj.optFirstString("Directorate_Name", "Welcome_Title", "Title", "DIRECTORATE_NAME", "APP_TITLE", "WELCOME_HEADING")
                // The column-style reads run after the key/value entry of the same row, so they
                // overwrite a key/value entry that normalized to the same name, such as "title".
                if (dName.isNotBlank()) dict["title"] = dName

                val subTitle = obj.optFirstString("Region_Subheading", "Welcome_Subtitle", "Subtitle", "REGION_SUBHEADING", "APP_SUBTITLE", "ACADEMIC_SESSION")
                if (subTitle.isNotBlank()) dict["subtitle"] = subTitle

                val mainTitle = obj.optFirstString("Description", "Welcome_Description", "Main_Title", "Plan_Title", "APP_DESCRIPTION", "PLAN_TITLE")
                if (mainTitle.isNotBlank()) dict["description"] = mainTitle

                val year = obj.optFirstString("Academic_Year", "AcademicYear", "Year", "ACADEMIC_YEAR", "SESSION")
                if (year.isNotBlank()) dict["academicyear"] = year

                val btnText = obj.optFirstString("Button_Text", "ButtonText", "Button_Label", "Welcome_Button", "BUTTON_TEXT")
                if (btnText.isNotBlank()) dict["buttontext"] = btnText

                // The two lh3 CDN header spellings are included so that a sheet exporting either
                // one still supplies the logo.
                val logoUrl = obj.optFirstString("Logo_URL", "Logo_Url", "LogoUrl", "Logo", "LOGO_URL", "IMAGE_URL", "MAIN_LOGO_CDN_URL", "Direct_CDN_URL__lh3_", "Direct CDN URL (lh3)")
                if (logoUrl.isNotBlank()) dict["logourl"] = logoUrl

                // Every footer alias is stored under the one key "presentationfooter", which is
                // checked first when the footer is chosen below.
                val footer = obj.optFirstString(
                    "Special_Thanks_Details",
                    "SpecialThanksDetails",
                    "special_thanks_details",
                    "Presentation_Footer",
                    "PresentationFooter",
                    "presentation_footer",
                    "Presentation",
                    "presentation",
                    "Footer",
                    "footer",
                    "Footer_Text",
                    "FooterText",
                    "footer_text",
                    "Presentation_Text",
                    "PresentationText",
                    "PRESENTATION_FOOTER",
                    "FOOTER",
                    "Special_Thanks_Title",
                    "SpecialThanksTitle",
                    "Footer_Title",
                    "SPECIAL_THANKS_HEADER"
                )
                if (footer.isNotBlank()) dict["presentationfooter"] = footer
            }

            // The stored row, or a default one on first sync, is the base that missing keys fall
            // back to.
            val existing = academicDao.getWelcomeScreenDataSync()
            val defaultData = existing ?: WelcomeScreenData()

            // The chain tries the canonical key, then the raw normalized headers, and finally the
            // stored image URI.
            val logoUrl = dict["logourl"] ?: dict["mainlogocdnurl"] ?: dict["imageurl"] ?: dict["logo"] ?: defaultData.mainImageUri

            // Each field takes the first dictionary key that is present, else the stored value.
            // For example, a sheet with only the pair Key "Year", Value "2025-26" gives
            // dict["year"] = "2025-26", so academicYear becomes "2025-26".
            val updated = defaultData.copy(
                title = dict["title"] ?: dict["directoratename"] ?: dict["apptitle"] ?: dict["welcomeheading"] ?: defaultData.title,
                subtitle = dict["subtitle"] ?: dict["regionsubheading"] ?: dict["academicsession"] ?: dict["appsubtitle"] ?: defaultData.subtitle,
                description = dict["description"] ?: dict["welcomedescription"] ?: dict["maintitle"] ?: dict["plantitle"] ?: defaultData.description,
                academicYear = dict["academicyear"] ?: dict["year"] ?: dict["session"] ?: defaultData.academicYear,
                buttonText = dict["buttontext"] ?: dict["buttonlabel"] ?: dict["welcomebutton"] ?: defaultData.buttonText,
                mainImageUri = if (!logoUrl.isNullOrBlank()) logoUrl else defaultData.mainImageUri,
                footerText = TextFormatUtils.deduplicatePresentationFooter(
                    when {
                        // containsKey is used rather than a null check, so a key that is present
                        // with an empty value still wins over the later keys and over the stored
                        // footer.
                        dict.containsKey("presentationfooter") -> dict["presentationfooter"]
                        dict.containsKey("specialthanksdetails") -> dict["specialthanksdetails"]
                        dict.containsKey("presentation") -> dict["presentation"]
                        dict.containsKey("footer") -> dict["footer"]
                        dict.containsKey("footertext") -> dict["footertext"]
                        dict.containsKey("presentationtext") -> dict["presentationtext"]
                        dict.containsKey("specialthankstitle") -> dict["specialthankstitle"]
                        else -> null
                    } ?: defaultData.presentationFooter
                )
            )
            // The row is written before the logo download starts, so the text is already saved
            // even if the download throws and the method returns a failure.
            academicDao.insertWelcomeScreenData(updated)

            // Preload welcome screen logo
            if (!logoUrl.isNullOrBlank() && logoUrl.startsWith("http")) {
                // Cached under group "welcome" and key "main_logo", so the welcome screen has to
                // read the logo with the same pair.
                PersistentImageCache.downloadAndCache(context, "welcome", "main_logo", logoUrl)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing Welcome Screen", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches the onboarding sheet, logs a schema check of the mapped rows, merges the director,
     * asma and shazia rows into the cached onboarding config and caches their images.
     * Blank sheet values keep the values already stored in the config.
     */
    suspend fun syncOnboarding(): Result<Unit> = withContext(Dispatchers.IO) {
        // Only a failure from the helper reaches the else branch; an exception anywhere below is
        // turned into Result.failure by the outer catch.
        try {
            val result = GoogleAppsScriptHelper.fetchData("Onboarding")
            if (result.isSuccess) {
                val list = result.getOrNull() ?: emptyList()
                if (list.isEmpty()) {
                    return@withContext Result.failure(Exception("Downloaded Onboarding dataset is empty. Keeping existing offline data."))
                }

                // Each row is numbered with index + 2, so the first downloaded object gets 2 and
                // the second gets 3; the focal person sync numbers from 1 instead.
                val dtoList = list.mapIndexed { index, json -> OnboardingDto.fromJson(json, index + 2) }

                // Schema check: report every null or blank DTO field of the mapped records
                Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: Onboarding ===")
                Log.d("DiagnosticSyncLogger", "Total records mapped: ${dtoList.size}")
                if (dtoList.isEmpty()) {
                    Log.d("DiagnosticSyncLogger", "No records to verify for Onboarding.")
                    Log.d("DiagnosticSyncLogger", "=========================================")
                } else {
                    // The filter drops synthetic "$" fields, the Companion field and static
                    // fields, so only the per-instance DTO properties are checked.
                    val fields = OnboardingDto::class.java.declaredFields.filter {
                        !it.name.startsWith("$") && it.name != "Companion" && !Modifier.isStatic(it.modifiers)
                    }
                    Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${OnboardingDto::class.java.simpleName}:")
                    for (field in fields) {
                        Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
                    }
                    var allValid = true
                    var emptyFieldCount = 0
                    dtoList.forEachIndexed { index, record ->
                        for (field in fields) {
                            try {
                                // Kotlin properties are private backing fields in the JVM, so
                                // access has to be opened before field.get can read them.
                                field.isAccessible = true
                                val value = field.get(record)
                                // Strings count as empty when blank, other types only when null.
                                // For example, two records that each lack an image URL give
                                // emptyFieldCount 2 and allValid false.
                                if (value == null || (value is String && value.isBlank())) {
                                    Log.w(
                                        "DiagnosticSyncLogger",
                                        "Record [$index] (${OnboardingDto::class.java.simpleName}) has null or empty field: ${field.name}"
                                    )
                                    allValid = false
                                    emptyFieldCount++
                                }
                            } catch (e: Exception) {
                                Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", e)
                            }
                        }
                    }
                    // The schema check only logs; the records are merged and saved below whatever
                    // it finds.
                    if (allValid) {
                        Log.d("DiagnosticSyncLogger", "SUCCESS: All ${dtoList.size} records strictly conform to the expected DTO schema.")
                    } else {
                        Log.w("DiagnosticSyncLogger", "WARNING: Found $emptyFieldCount null or empty fields across mapped records in Onboarding.")
                    }
                    Log.d("DiagnosticSyncLogger", "=========================================")
                }

                // The stored config is both the starting point and the source of every fallback
                // value.
                val existingConfig = PersonnelCache.loadOnboardingConfig(context)
                // Each of the three mapped people may be null, in which case the matching let
                // block is skipped and their stored fields stay untouched.
                val mapped = OnboardingSheetMapper.mapRows(dtoList)

                // The three blocks below reassign newConfig one after another, so each copy keeps
                // the previous block's changes.
                var newConfig = existingConfig
                mapped.director?.let { d ->
                    val mergedDesignation = if (d.placeOfPosting.isNotBlank()) "${d.designation}\n${d.placeOfPosting}" else d.designation
                    newConfig = newConfig.copy(
                        directorName = if (d.officialName.isNotBlank()) d.officialName else existingConfig.directorName,
                        directorDesignationBlock = if (mergedDesignation.isNotBlank()) mergedDesignation else existingConfig.directorDesignationBlock,
                        directorMessage = if (d.message.isNotBlank()) d.message else existingConfig.directorMessage,
                        directorImageUrl = if (d.imageUrl.isNotBlank()) d.imageUrl else existingConfig.directorImageUrl,
                        directorPreviewUrl = if (d.previewUrl.isNotBlank()) d.previewUrl else existingConfig.directorPreviewUrl
                    )
                }
                mapped.asma?.let { a ->
                    val mergedDesignation = if (a.placeOfPosting.isNotBlank()) "${a.designation}\n${a.placeOfPosting}" else a.designation
                    newConfig = newConfig.copy(
                        asmaName = if (a.officialName.isNotBlank()) a.officialName else existingConfig.asmaName,
                        asmaDesignationBlock = if (mergedDesignation.isNotBlank()) mergedDesignation else existingConfig.asmaDesignationBlock,
                        asmaMessage = if (a.message.isNotBlank()) a.message else existingConfig.asmaMessage,
                        asmaImageUrl = if (a.imageUrl.isNotBlank()) a.imageUrl else existingConfig.asmaImageUrl,
                        asmaPreviewUrl = if (a.previewUrl.isNotBlank()) a.previewUrl else existingConfig.asmaPreviewUrl
                    )
                }
                mapped.shazia?.let { s ->
                    val mergedDesignation = if (s.placeOfPosting.isNotBlank()) "${s.designation}\n${s.placeOfPosting}" else s.designation
                    newConfig = newConfig.copy(
                        shaziaName = if (s.officialName.isNotBlank()) s.officialName else existingConfig.shaziaName,
                        shaziaDesignationBlock = if (mergedDesignation.isNotBlank()) mergedDesignation else existingConfig.shaziaDesignationBlock,
                        shaziaMessage = if (s.message.isNotBlank()) s.message else existingConfig.shaziaMessage,
                        shaziaImageUrl = if (s.imageUrl.isNotBlank()) s.imageUrl else existingConfig.shaziaImageUrl,
                        shaziaPreviewUrl = if (s.previewUrl.isNotBlank()) s.previewUrl else existingConfig.shaziaPreviewUrl
                    )
                }
                // The merged config is saved before the images are fetched, so a failed download
                // never loses the text changes.
                PersonnelCache.saveOnboardingConfig(context, newConfig)

                // Offline-first caching
                if (newConfig.directorImageUrl.isNotBlank() && newConfig.directorImageUrl.startsWith("http")) {
                    PersistentImageCache.downloadAndCache(context, "onboarding", "director", newConfig.directorImageUrl)
                }
                if (newConfig.asmaImageUrl.isNotBlank() && newConfig.asmaImageUrl.startsWith("http")) {
                    PersistentImageCache.downloadAndCache(context, "onboarding", "asma", newConfig.asmaImageUrl)
                }
                if (newConfig.shaziaImageUrl.isNotBlank() && newConfig.shaziaImageUrl.startsWith("http")) {
                    // The third person's image is cached under the key "member", not under the
                    // name used by the config fields.
                    PersistentImageCache.downloadAndCache(context, "onboarding", "member", newConfig.shaziaImageUrl)
                }
                Result.success(Unit)
            } else {
                Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Onboarding Data"))
            }
                } catch (e: Exception) {
                    Log.e(TAG, "Error syncing Onboarding", e)
                    Result.failure(e)
                }
    }

    /**
     * Syncs and caches the District Focal Persons from the Google Apps Script sheet.
     */

    suspend fun syncFocalPersons(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val result = GoogleAppsScriptHelper.fetchData("Focal_Persons")
            if (result.isFailure) {
                return@withContext Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Focal Persons"))
            }
            
            val jsonList = result.getOrNull() ?: emptyList()
            if (jsonList.isEmpty()) {
                return@withContext Result.failure(Exception("Downloaded Focal Persons dataset is empty. Keeping existing offline data."))
            }
            
            // Rows are numbered from 1 here, so the first downloaded object gets 1.
            val dtos = jsonList.mapIndexed { i, obj -> FocalPersonDto.fromJson(obj, i + 1) }

            // Diagnostic check that every mapped record fills each declared DTO field
            Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: Focal_Persons ===")
            Log.d("DiagnosticSyncLogger", "Total records mapped: ${dtos.size}")
            if (dtos.isEmpty()) {
                Log.d("DiagnosticSyncLogger", "No records to verify for Focal_Persons.")
                Log.d("DiagnosticSyncLogger", "=========================================")
            } else {
                // Same reflection filter as the onboarding check: instance fields only, without
                // synthetic or companion fields.
                val fields = FocalPersonDto::class.java.declaredFields.filter { field ->
                    !field.name.startsWith("$") &&
                        field.name != "Companion" &&
                        !Modifier.isStatic(field.modifiers)
                }
                Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${FocalPersonDto::class.java.simpleName}:")
                fields.forEach { field ->
                    Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
                }

                var allValid = true
                var emptyFieldCount = 0
                dtos.forEachIndexed { index, dto ->
                    fields.forEach { field ->
                        try {
                            field.isAccessible = true
                            // Reads each backing field of the DTO; blank strings and nulls are
                            // both reported as empty.
                            val value = field.get(dto)
                            if (value == null || (value is String && value.isBlank())) {
                                Log.w(
                                    "DiagnosticSyncLogger",
                                    "Record [$index] (${FocalPersonDto::class.java.simpleName}) has null or empty field: ${field.name}"
                                )
                                allValid = false
                                emptyFieldCount++
                            }
                        } catch (e: Exception) {
                            Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", e)
                        }
                    }
                }

                // The outcome only affects the log; the records are saved below either way.
                if (allValid) {
                    Log.d("DiagnosticSyncLogger", "SUCCESS: All ${dtos.size} records strictly conform to the expected DTO schema.")
                } else {
                    Log.w("DiagnosticSyncLogger", "WARNING: Found $emptyFieldCount null or empty fields across mapped records in Focal_Persons.")
                }
                Log.d("DiagnosticSyncLogger", "=========================================")
            }
            
            // Every record gets the same fixed role text. photoFileName uses the preview URL only
            // when imageUrl is exactly empty; a whitespace imageUrl is kept as it is.
            val list = dtos.map { dto ->
                DistrictFocalPerson(
                    id = dto.serialNo,
                    name = dto.name,
                    district = dto.district,
                    role = "District Focal Person (STEAM)",
                    photoFileName = dto.imageUrl.ifEmpty { dto.previewUrl }
                )
            }
            
            // The list goes to PersonnelCache, not through a DAO, and is saved before any image
            // download starts.
            PersonnelCache.saveFocalPersons(context, list)
            
            // Download and cache images of records with an http image URL
            dtos.forEach { dto ->
                if (dto.imageUrl.isNotBlank() && dto.imageUrl.startsWith("http")) {
                    // The person's name is the cache key, so records with equal names write to one
                    // cache entry.
                    PersistentImageCache.downloadAndCache(context, "district_focal", dto.name, dto.imageUrl)
                }
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing Focal Persons", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches and saves DEO Members from the given Apps Script URL.
     */
    suspend fun fetchAndSyncDeoMembers(
        appsScriptUrl: String = GoogleAppsScriptHelper.GAS_ENDPOINT
    ): Result<List<DistrictEducationOfficer>> = withContext(Dispatchers.IO) {
        // Only switches to the IO dispatcher and forwards the URL. The default is the helper's
        // shared endpoint, and the returned list is whatever the implementation returns.
        syncDeoMembersImpl(appsScriptUrl)
    }

    /**
     * Collapses the fetched list to Unit and keeps the failure's exception, or a generic one when
     * it has none.
     */
    suspend fun syncDeos(): Result<Unit> = withContext(Dispatchers.IO) {
        val result = fetchAndSyncDeoMembers()
        if (result.isSuccess) {
            Result.success(Unit)
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync DEOs"))
        }
    }

    /**
     * The stages are passed in the order download, validate, save, markSuccess; the named
     * arguments in syncThanks show these roles. The table name is the sheet category.
     */
    suspend fun syncReviewCommittee(): Result<Unit> = withContext(Dispatchers.IO) {
        // fold turns any success into Unit and passes failures through unchanged.
        AtomicRoomSynchronizer.execute(
            "Review_Committee",
            database,
            { fetchReviewCommitteeData() },
            { jsonList -> mapReviewCommittee(jsonList) },
            { pair -> saveReviewCommittee(pair) },
            { pair -> saveReviewCommitteeAndImages(pair) }
        ).fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * The level incharge stages are function objects built fresh on each call. Only the save and
     * image stages need this repository.
     */
    suspend fun syncLevelIncharges(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            "Level_Incharges",
            database,
            { SyncLevelInchargesFetch()() },
            { jsonList -> SyncLevelInchargesParse()(jsonList) },
            { pair -> SyncLevelInchargesSave(this@SyncRepository)(pair) },
            { pair -> SyncLevelInchargesImages(this@SyncRepository)(pair) }
        ).fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * Same four-stage synchronizer run as the review committee, using the subject expert fetch,
     * mapper, replace and image cache stages.
     */
    suspend fun syncSubjectExperts(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            "Subject_Experts",
            database,
            { fetchSubjectExpertsData() },
            { jsonList -> mapSubjectExperts(jsonList) },
            { pair -> replaceSubjectExperts(pair) },
            { pair -> cacheSubjectExpertImages(pair) }
        ).fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * The map { Unit } step does the same job as the fold in the earlier syncs: success becomes
     * Unit and a failure is passed on.
     */
    suspend fun syncThanks(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            category = "Thanks",
            database = database,
            download = { fetchThanks() },
            validate = { mapThanksDataset(it) },
            save = { storeThanksMembers(this@SyncRepository, it) },
            markSuccess = { prefetchThanksImages(this@SyncRepository, it) }
        ).map { Unit }
    }

    /**
     * Forwards to the IO implementation with the given URL; the default is the helper's shared
     * endpoint.
     */
    suspend fun fetchAndSyncResourceCommitteeMembers(
        appsScriptUrl: String = GoogleAppsScriptHelper.GAS_ENDPOINT
    ): Result<List<ResourceTeamMember>> = withContext(Dispatchers.IO) {
        fetchAndSyncResourceCommitteeMembersIo(appsScriptUrl)
    }

    /**
     * Drops the member list, so callers such as deleteResourceTeamMember only see success or
     * failure.
     */
    suspend fun syncResourceCommittee(): Result<Unit> = withContext(Dispatchers.IO) {
        val result = fetchAndSyncResourceCommitteeMembers()
        if (result.isSuccess) {
            Result.success(Unit)
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Resource Committee"))
        }
    }

    /**
     * The download stage is a function object built per call, as in the level incharge sync.
     */
    suspend fun syncLevelWiseSubjectOrder(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            category = "Level_Wise_Subject_Order",
            database = database,
            download = { SyncLevelWiseSubjectOrderFetch()() },
            validate = { mapLevelWiseSubjectOrder(it) },
            save = { saveLevelWiseSubjectOrder(it) },
            markSuccess = { logLevelWiseSubjectOrderSynced(it) }
        ).map { Unit }
    }

    /**
     * This is the refresh that the subject add, save and delete methods run after their remote
     * write.
     */
    suspend fun syncSubjects(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            category = "Subjects",
            database = database,
            download = { fetchSubjects() },
            validate = { prepareSubjects(it) },
            save = { saveSubjectImages(it) },
            markSuccess = { downloadSubjectImages(it) }
        ).map { Unit }
    }

    suspend fun syncAcademicPlan(): Result<Unit> = withContext(Dispatchers.IO) {
        // The lambdas follow the order download, validate, reconcile, cache.
        AtomicRoomSynchronizer.execute(
            "Annual_Academic_Plan",
            database,
            { fetchAcademicPlanData(this@SyncRepository) },
            { jsonList -> validateAcademicPlan(jsonList, this@SyncRepository) },
            { plans -> reconcileAcademicPlan(plans, this@SyncRepository) },
            { plans -> saveAcademicPlanCache(plans, this@SyncRepository) }
        ).map {} // the synced rows are dropped; callers only need success or failure
    }


    /**
     * These aliases forward to one sync each with no extra work. The delete methods above call
     * some of them as their refresh step.
     */
    suspend fun syncDistrictEducationOfficers(): Result<Unit> = syncDeos()

    suspend fun syncDistrictFocalPersons(): Result<Unit> = syncFocalPersons()

    suspend fun syncSpecialThanks(): Result<Unit> = syncThanks()

    suspend fun syncResourceTeam(): Result<Unit> = syncResourceCommittee()

    suspend fun syncSubjectImages(): Result<Unit> = syncSubjects()

    suspend fun syncOnboardingData(): Result<Unit> = syncOnboarding()

    /**
     * This is the refresh that saveCalendarEvent and deleteCalendarEventFromCloud run after their
     * remote write.
     */
    suspend fun syncCalendarEvents(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            "CalendarEvents",
            database,
            { fetchCalendarEvents() },
            { jsonList -> mapCalendarEvents(jsonList) },
            { events -> storeCalendarEvents(events) },
            { events -> cacheCalendarEvents(events) }
        ).map {} // the synced rows are dropped; callers only need success or failure
    }

    // Downloads the monthly academic year dataset, saves the month order for each level and falls
    // back to the default level month orders when the download or the processing fails.
    suspend fun syncMonthlyAcademicYear(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // A download failure seeds the default month orders before returning. An empty
            // download below does not seed them and only returns a failure.
            val result = GoogleAppsScriptHelper.fetchData("Monthly_Academic_Year", context)
            if (result.isFailure) {
                seedDefaultLevelMonthOrders()
                return@withContext Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Monthly_Academic_Year"))
            }

            val jsonList = result.getOrNull() ?: emptyList()
            if (jsonList.isEmpty()) {
                return@withContext Result.failure(Exception("Downloaded Monthly Academic Year dataset is empty. Keeping existing offline data."))
            }

            // Group single-month rows by canonical level
            val levelRowsMap = mutableMapOf<String, MutableList<Triple<Int, String, String>>>()
            // Triple(monthOrderNumber, monthName, academicYear)

            for (obj in jsonList) {
                // The first non-empty of the level header aliases is used, and rows with no level
                // are skipped.
                val levelRaw = obj.optString("Level", "")
                    .ifEmpty { obj.optString("level", "") }
                    .ifEmpty { obj.optString("Level Name", "") }
                    .ifEmpty { obj.optString("Category", "") }
                    .ifEmpty { obj.optString("Class Level", "") }
                if (levelRaw.isBlank()) continue

                // Normalizing here means "Primary" rows spelled differently still land in the same
                // group and table row.
                val levelName = AcademicUtils.normalizeLevelName(levelRaw)
                // Active may arrive as a boolean, a number or a string. A missing value, a blank
                // string and "true", "1" or "yes" all count as active. The number 0 and strings
                // such as "0" or "no" skip the row.
                val activeObj = obj.opt("Active") ?: obj.opt("active")
                val activeStr = when (activeObj) {
                    is Boolean -> activeObj
                    is Number -> activeObj.toInt() != 0
                    is String -> activeObj.isBlank() || activeObj.equals("true", true) || activeObj == "1" || activeObj.equals("yes", true)
                    else -> true
                }

                if (!activeStr) continue

                // Month_Order may hold either a comma-separated list of months or a single number
                // giving this row's position.
                val monthOrderStr = obj.optString("Month_Order", "")
                    .ifEmpty { obj.optString("monthOrder", "") }
                    .ifEmpty { obj.optString("Month Order", "") }
                    .ifEmpty { obj.optString("order", "") }
                    .ifEmpty { obj.optString("Order", "") }
                    .ifEmpty { obj.optString("Sequence", "") }
                val monthName = obj.optString("Month", "")
                    .ifEmpty { obj.optString("month", "") }
                    .ifEmpty { obj.optString("Month_Name", "") }
                    .ifEmpty { obj.optString("Month Name", "") }
                val academicYear = obj.optString("Academic_Year", "")
                    .ifEmpty { obj.optString("academicYear", "") }
                    .ifEmpty { obj.optString("Academic Year", "") }
                    .ifEmpty { "2026-27" }

                // If Month_Order contains comma-separated sequence, save it directly
                if (monthOrderStr.contains(",")) {
                    // Without a month name, the start month is the first element of the list.
                    val startMonth = monthName.ifBlank { monthOrderStr.split(",").firstOrNull() ?: "APRIL" }
                    saveLevelMonthOrder(levelName, startMonth, monthOrderStr)
                } else {
                    // A non-numeric order becomes 99 and sorts last. For example, rows (2, MAY),
                    // ("x", JUNE) and (1, APRIL) sort to APRIL, MAY, JUNE.
                    val orderInt = monthOrderStr.toIntOrNull() ?: 99
                    // Rows without a month name are dropped, even when they carry an order.
                    if (monthName.isNotBlank()) {
                        val list = levelRowsMap.getOrPut(levelName) { mutableListOf() }
                        list.add(Triple(orderInt, monthName.trim(), academicYear))
                    }
                }
            }

            // Derive the full month sequence for each level from its single-month rows
            val processedLevels = mutableSetOf<String>()
            for ((level, rows) in levelRowsMap) {
                // sortedBy is stable, so rows with equal order numbers keep their download order.
                val sortedMonths = rows.sortedBy { it.first }.map { it.second }
                val fullSequence = AcademicUtils.complete12MonthSequence(sortedMonths)
                // The first month of the completed sequence becomes the start month, and APRIL is
                // used if the sequence is empty.
                val startMonth = fullSequence.firstOrNull() ?: "APRIL"
                // pushToCloud keeps its default false here, so storing the cloud's own order never
                // writes it back to the sheet.
                saveLevelMonthOrder(level, startMonth, fullSequence.joinToString(","))
                processedLevels.add(level)
            }

            // Give standard levels not covered by the download a default month order when none is stored
            val allDefaultLevels = listOf("Primary", "Elementary", "Secondary", "Higher Secondary")
            for (lvl in allDefaultLevels) {
                if (!processedLevels.contains(lvl)) {
                    val existing = academicDao.getLevelMonthOrderSync(lvl)
                    if (existing == null || existing.monthOrder.isBlank()) {
                        val defaultSeq = AcademicUtils.generateMonthOrderFromStartMonth("APRIL")
                        saveLevelMonthOrder(lvl, "APRIL", defaultSeq)
                    }
                }
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing Monthly_Academic_Year", e)
            seedDefaultLevelMonthOrders()
            Result.failure(e)
        }
    }

    // Seeding default level month orders locally
    private suspend fun seedDefaultLevelMonthOrders() {
        val standardLevels = listOf("Primary", "Elementary", "Secondary", "Higher Secondary")
        for (lvl in standardLevels) {
            val existing = academicDao.getLevelMonthOrderSync(lvl)
            if (existing == null || existing.monthOrder.isBlank()) {
                val defaultSeq = AcademicUtils.generateMonthOrderFromStartMonth("APRIL")
                saveLevelMonthOrder(lvl, "APRIL", defaultSeq)
            }
        }
    }

    /**
     * Synchronizes the Home_Header tab (directorate, region, header texts, year, logo, settings icon visibility)
     */
    suspend fun syncHomeHeader(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val result = GoogleAppsScriptHelper.fetchData("Home_Header", context)
            if (result.isFailure) {
                return@withContext Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Home_Header"))
            }
            val items = result.getOrNull() ?: emptyList()
            
            if (items.isEmpty()) {
                return@withContext Result.failure(Exception("Downloaded Home Header dataset is empty. Keeping existing offline data."))
            }

            // Parse into key-value map
            val map = mutableMapOf<String, String?>()
            for (item in items) {
                val key = item.optFirstString("Key", "key", "KEY", "Header_Key", "Property")
                val value = item.optFirstString("Value", "value", "VALUE", "Header_Value", "Content")
                
                // Keys are normalized the same way as in the welcome sync, for example
                // "Header_Title" becomes "headertitle".
                if (!key.isNullOrBlank()) {
                    val normalizedKey = key.lowercase().replace("_", "").replace(" ", "").replace("&", "")
                    map[normalizedKey] = value
                }

                // Support direct horizontal column layouts as well as key-value layouts
                val logoImg = item.optFirstString("Logo_URL", "Logo_Url", "LogoUrl", "Logo", "LOGO_URL", "IMAGE_URL", "Image_Url", "Direct_CDN_URL__lh3_", "Direct CDN URL (lh3)")
                if (logoImg != null && logoImg.isNotBlank()) {
                    map["logourl"] = logoImg
                }
                val dirName = item.optFirstString("Directorate_Name", "DirectorateName", "Directorate", "Title", "DIRECTORATE_NAME", "TITLE")
                if (dirName != null && dirName.isNotBlank()) {
                    map["directoratename"] = dirName
                }
                val regSubheading = item.optFirstString("Region_Subheading", "RegionSubheading", "Region", "Subtitle", "REGION_SUBHEADING", "SUBTITLE")
                if (regSubheading != null && regSubheading.isNotBlank()) {
                    map["regionsubheading"] = regSubheading
                }
                val propAnnual = item.optFirstString("Proposed_Annual", "ProposedAnnual", "Header_Title", "HeaderTitle", "PROPOSED_ANNUAL", "HEADER_TITLE", "BADGE_TEXT")
                if (propAnnual != null && propAnnual.isNotBlank()) {
                    map["proposedannual"] = propAnnual
                }
                val acadPlan = item.optFirstString("Academic_Plan", "AcademicPlan", "Header_Subtitle", "HeaderSubtitle", "ACADEMIC_PLAN", "HEADER_SUBTITLE", "MAIN_TITLE")
                if (acadPlan != null && acadPlan.isNotBlank()) {
                    map["academicplan"] = acadPlan
                }
                val acadYear = item.optFirstString("Academic_Year", "AcademicYear", "Year", "Header_Year", "ACADEMIC_YEAR", "HEADER_YEAR")
                if (acadYear != null && acadYear.isNotBlank()) {
                    map["academicyear"] = acadYear
                }
                val showSettingsIcon = item.optFirstString("Show_Settings_Icon", "ShowSettingsIcon", "Show_Settings", "ShowSettings", "Settings_Icon_Visibility", "Settings_Icon_Visible", "SHOW_SETTINGS_ICON")
                if (showSettingsIcon != null && showSettingsIcon.isNotBlank()) {
                    map["showsettingsicon"] = showSettingsIcon
                }
            }

            val dao = academicDao
            val existing = dao.getHomeScreenDataSync() ?: HomeScreenData()

            // Each header value takes the canonical key, then raw normalized keys, then the stored
            // value.
            val directorate = map["directoratename"] ?: map["directorate"] ?: map["title"] ?: existing.title
            val region = map["regionsubheading"] ?: map["region"] ?: map["subtitle"] ?: existing.subtitle
            val title = map["proposedannual"] ?: map["headertitle"] ?: map["badgetext"] ?: existing.headerTitle
            val subtitle = map["academicplan"] ?: map["headersubtitle"] ?: map["maintitle"] ?: existing.headerSubtitle
            val year = map["academicyear"] ?: map["year"] ?: map["headeryear"] ?: existing.headerYear
            val logoImg = map["logourl"] ?: map["logoimageurl"] ?: map["imageurl"] ?: map["logo"] ?: existing.logoImageUri
            
            val showSettingsStr = map["showsettingsicon"] ?: map["settingsiconvisibility"] ?: map["showsettings"] ?: map["settingsvisible"]
            // A missing or blank setting keeps the stored visibility. Otherwise only "false", "0",
            // "no" or "hide", in any case, hide the icon, so "HIDE" hides it and "off" leaves it
            // shown.
            val showSettingsIcon = if (showSettingsStr.isNullOrBlank()) existing.showSettingsIcon else {
                !listOf("false", "0", "no", "hide").any { it.equals(showSettingsStr, ignoreCase = true) }
            }

            // Keeps the stored id, replaces all header values
            val updated = existing.copy(
                title = directorate,
                subtitle = region,
                headerTitle = title,
                headerSubtitle = subtitle,
                headerYear = year,
                logoImageUri = if (!logoImg.isNullOrBlank()) logoImg else existing.logoImageUri,
                showSettingsIcon = showSettingsIcon
            )
            // The row is stored before the logo download, as in the welcome sync.
            dao.insertHomeScreenData(updated)

            // Cache the header logo locally
            if (!logoImg.isNullOrBlank() && logoImg.startsWith("http")) {
                // Cached under group "home_header" and key "logo".
                PersistentImageCache.downloadAndCache(context, "home_header", "logo", logoImg)
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing Home_Header", e)
            Result.failure(e)
        }
    }

    suspend fun syncSoftwareBranding(): Result<Unit> = withContext(Dispatchers.IO) {
        // The parsed rows replace the local table, then the logos are cached.
        AtomicRoomSynchronizer.execute(
            "Software_Branding",
            database,
            { fetchSoftwareBrandingData() },
            { jsonList -> parseSoftwareBranding(jsonList) },
            { pair -> saveSoftwareBranding(pair) },
            { pair -> downloadSoftwareBrandingLogos(pair) }
        ).map { }
    }

    /**
     * Returns the DAO's active-branding stream; getAllLocalSoftwareBrandingFlow below returns
     * every row.
     */
    fun getLocalSoftwareBrandingFlow(): Flow<List<com.example.data.SoftwareBranding>> {
        return softwareBrandingDao.getActiveSoftwareBranding()
    }

    fun getAllLocalSoftwareBrandingFlow(): Flow<List<com.example.data.SoftwareBranding>> {
        return softwareBrandingDao.getAllSoftwareBranding()
    }

    suspend fun getLocalSoftwareBranding(): List<com.example.data.SoftwareBranding> {
        return softwareBrandingDao.getAllSoftwareBrandingSync()
    }

    /**
     * Always sends EDIT, even for a serial number the sheet does not have yet. The payload keys
     * are the sheet's column headers. The remote edit comes first, then the Room insert, then a
     * branding sync whose Result is returned.
     */
    suspend fun saveSoftwareBranding(item: com.example.data.SoftwareBranding): Result<Unit> {
        return withContext(Dispatchers.IO) {
            val payload = JSONObject().apply {
                put("Serial_No", item.serialNo)
                put("Section_Title", item.sectionTitle)
                put("Logo_Name", item.logoName)
                put("Logo_Image_URL", item.logoImageUrl)
                put("Software_Name", item.softwareName)
                put("Tagline", item.tagline)
                put("Active", item.active)
            }
            val action = "EDIT"
            executeGasAction(action, "Software_Branding", "Serial_No", item.serialNo.toString(), payload)
            softwareBrandingDao.insertSoftwareBranding(item)
            syncSoftwareBranding()
        }
    }

    /**
     * A remote failure throws before the local delete. Otherwise the row is removed from Room and
     * the sync result is returned.
     */
    suspend fun deleteSoftwareBranding(serialNo: Int): Result<Unit> {
        return withContext(Dispatchers.IO) {
            executeGasAction("DELETE", "Software_Branding", "Serial_No", serialNo.toString())
            softwareBrandingDao.deleteSoftwareBrandingById(serialNo)
            syncSoftwareBranding()
        }
    }

    /**
     * Deletes a subject from a class, locally and on the remote GAS backend.
     */
    internal suspend fun deleteSubjectFromClass(className: String, subjectName: String): Result<Int> {
        return try {
            val cleanClass = className.trim()
            val cleanSub = subjectName.trim()

            // Blank names fail early, before anything is deleted locally.
            if (cleanClass.isBlank() || cleanSub.isBlank()) {
                return Result.failure(IllegalArgumentException("Class and Subject name cannot be empty."))
            }

            val dao = academicDao

            // 1. Clear from the local database
            val deletedRows = dao.deleteAcademicDataByClassAndSubject(cleanSub, cleanClass)

            // Also clear the subject image
            val normalizedSub = cleanSub.uppercase(Locale.ROOT)
            val normalizedClass = cleanClass.uppercase(Locale.ROOT)
            // The image name is "CLASS SUBJECT" in upper case. For example, class "9th" and
            // subject "Physics" give "9TH PHYSICS", the same form that saveSubjectImage splits on
            // its first space.
            val imageFilename = "$normalizedClass $normalizedSub"
            academicDao.deleteSubjectImage(imageFilename)

            // 2. Trigger remote GAS delete; a failure here is only logged
            try {
                // The remote row is matched by subject name alone, with no class column in the
                // key.
                executeGasAction("DELETE", "Subjects", "Subject", cleanSub)
            } catch (e: Exception) {
                Log.d(TAG, "Note: GAS remote delete subject: ${e.message}")
            }

            Result.success(deletedRows)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to delete subject $subjectName from class $className", e)
            Result.failure(e)
        }
    }

    /**
     * Items that are not AcademicData are dropped. Each remaining item is sent as its own ADD
     * before any local write, so a failure part way leaves the earlier rows added on the sheet
     * while nothing is stored in Room. An empty list returns success(0) without any remote call.
     */
    internal suspend fun saveAcademicPlanList(list: List<Any>): Result<Int> {
        return withContext(Dispatchers.IO) {
            try {
                val entities = list.filterIsInstance<AcademicData>()
                if (entities.isNotEmpty()) {
                    for (item in entities) {
                        val jsonData = JSONObject().apply {
                            put("Class", item.className)
                            put("Subject", item.subjectName)
                            put("Month", item.month)
                            put("Unit_No__Name", item.unit)
                            put("SLOs", item.slos)
                            put("Activities", item.activities)
                        }
                        executeGasAction("ADD", "Annual_Academic_Plan", "Month", item.month, jsonData)
                    }
                    academicDao.insertData(entities)
                    // The sync's Result is ignored; the returned count is the number of entities
                    // saved.
                    syncAcademicPlan()
                }
                Result.success(entities.size)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Events of any other type are silently ignored.
     */
    internal suspend fun saveCalendarEvent(event: Any) {
        withContext(Dispatchers.IO) {
            if (event is CalendarEvent) {
                val localEvents = calendarEventDao.getAllEventsSync()
                val exists = localEvents.any { it.id == event.id }
                // The choice between EDIT and ADD depends only on whether Room already holds an
                // event with the same id.
                val action = if (exists) "EDIT" else "ADD"
                val jsonData = JSONObject().apply {
                    put("id", event.id)
                    put("title", event.title)
                    put("description", event.description)
                    put("date", event.date)
                    put("month", event.month)
                    put("className", event.className)
                    put("category", event.category)
                }
                // The id is sent both as the key value and inside the payload, under the sheet's
                // "id" column.
                executeGasAction(action, "CalendarEvents", "id", event.id.toString(), jsonData)
                calendarEventDao.insertEvent(event)
                syncCalendarEvents()
            }
        }
    }

    /**
     * Acts only on ClassMonthOrder; any other argument does nothing.
     */
    internal suspend fun saveClassMonthOrder(order: Any) {
        withContext(Dispatchers.IO) {
            if (order is ClassMonthOrder) {
                val jsonData = JSONObject().apply {
                    put("Level", order.className)
                    put("Active", true)
                    put("Month_Order", order.monthOrder)
                    put("Month", order.monthOrder.split(",").firstOrNull() ?: "APRIL")
                }
                // The payload is built but only the local table is updated here
                academicDao.insertClassMonthOrder(order)
            }
        }
    }

    /**
     * Writes only to Room, with no remote call. Null and any other type are ignored.
     */
    suspend fun saveHomeScreenData(data: Any?) {
        withContext(Dispatchers.IO) {
            if (data is HomeScreenData) {
                academicDao.insertHomeScreenData(data)
            }
        }
    }

    /**
     * Writes the level's month order and copies it to every class of that level. The order is
     * pushed to the sheet only when pushToCloud is true.
     */
    suspend fun saveLevelMonthOrder(
        levelName: String, 
        startMonth: String,
        customMonthOrder: String?,
        pushToCloud: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            val level = AcademicUtils.normalizeLevelName(levelName)
            // The custom order is used only when it contains a comma. For example, "APRIL" alone
            // is ignored and a sequence is generated from startMonth.
            val monthOrder = if (!customMonthOrder.isNullOrBlank() && customMonthOrder.contains(",")) {
                customMonthOrder
            } else {
                AcademicUtils.generateMonthOrderFromStartMonth(startMonth)
            }
            // The start month is stored trimmed and in upper case, so " april" is stored as
            // "APRIL".
            val levelOrder = LevelMonthOrder(level, startMonth.trim().uppercase(), monthOrder)

            // GAS payload; sent only for an admin's save, not when a sync stores the cloud's order
            val gasData = JSONObject().apply {
                put("Level", level)
                put("Active", true)
                put("Month_Order", monthOrder)
                put("Month", startMonth.trim().uppercase())
            }

            // Update local Room database
            academicDao.insertLevelMonthOrder(levelOrder)

            // Apply the same month order to every class of the level
            val classes = AcademicUtils.getClassesForLevel(level)
            // Each class of the level gets the level's exact sequence string. A level with no
            // known classes skips the insert.
            val classOrders = classes.map { ClassMonthOrder(it, monthOrder) }
            if (classOrders.isNotEmpty()) {
                academicDao.insertClassMonthOrders(classOrders)
            }
            // The push comes after both local writes, so a remote failure throws only after Room
            // has already been changed.
            if (pushToCloud) executeGasAction("EDIT", "Monthly_Academic_Year", "Level", level, gasData)
        }
    }

    // ── OVERWRITES RESOURCES ──────────────────



    internal suspend fun saveResourceTeamMember(item: Any?) {
        // Runs on the caller's dispatcher. title is sent as Qualification and region as District,
        // and a null imageUri is sent as an empty string. The sync Result that follows is
        // discarded.
        if (item is ResourceTeamMember) {
            val fields = JSONObject().apply {
                put("Serial_Number", item.id)
                put("Name", item.name)
                put("PID", item.pid)
                put("Qualification", item.title)
                put("Subject", item.subject)
                put("Class", item.className)
                put("District", item.region)
                put("Direct_CDN_URL__lh3_", item.imageUri ?: "")
            }

            // A failed edit throws here, before the local insert and the refresh.
            executeGasAction("EDIT", "Resource_Committee", "Serial_Number", item.id.toString(), fields)
            academicDao.insertResourceTeamMember(item)
            syncResourceCommittee()
        }
    }

    // ── REVIEW COMMITTEE WRITE OPERATIONS ──────────────────────────────────

    internal suspend fun saveReviewCommitteeMember(item: Any?) {
        // Only the sheet is edited; Room changes when the following review committee sync replaces
        // the local table.
        if (item is DistrictRepresentativeMember) {
            val fields = JSONObject().apply {
                put("Serial_No", item.id)
                put("Name", item.name)
                put("Designation", item.designation)
                put("District", item.district)
                put("Direct_CDN_URL__lh3_", item.photoUrl)
            }

            executeGasAction("EDIT", "Review_Committee", "Serial_No", item.id.toString(), fields)
            syncReviewCommittee()
        }
    }

    // ── EDIT SUBJECT IMAGE ──────────────────────────────────

    internal suspend fun saveSubjectImage(item: Any?) {
        if (item is SubjectImage) {
            // First word is the class, the remainder the subject
            val classAndSub = item.subjectName.split(" ", limit = 2)
            // split with limit 2 keeps any further spaces in the subject. For example, "9TH
            // GENERAL SCIENCE" gives class "9TH" and subject "GENERAL SCIENCE", while a single
            // word "ART" is used as both class and subject.
            val classStr = classAndSub.getOrNull(0) ?: "ALL"
            val subStr = classAndSub.getOrNull(1) ?: item.subjectName

            val fields = JSONObject().apply {
                // The serial number is the current time in milliseconds modulo 100000, so it
                // always falls between 0 and 99999.
                put("Serial_No", (System.currentTimeMillis() % 100000))
                put("Class", classStr)
                put("Subject", subStr)
                put("Direct_CDN_URL__lh3_", item.imageUri ?: "")
            }

            // The row is matched by subject alone. After the edit, the image is stored in Room and
            // the subjects are synced again, and that sync's Result is discarded.
            executeGasAction("EDIT", "Subjects", "Subject", subStr, fields)
            academicDao.insertOrUpdateSubjectImage(item)
            syncSubjects()
        }
    }
}
