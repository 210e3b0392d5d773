/*
 * Serves as the app's one access point for its local data: user settings in a private
 * SharedPreferences file, academic plan rows, resource team members, calendar events, month
 * orders, subject images, file sync metadata, branding and thanks entries, all read and written
 * through the DAOs handed to the constructor. Most methods pass DAO flows or calls straight
 * through, but some reshape the data on the way: member lists are deduplicated on a normalized
 * PID/class/subject/region key, and plan months are sorted by a class or level month order.
 * insertInitialDataIfEmpty is meant to run on startup; it imports, seeds, migrates and prunes
 * before the populate helpers fill any empty tables. Optional DAOs that are null turn their
 * methods into no-ops or empty results. Branding and thanks DAOs fall back to the application's
 * database when not supplied. A few writes are also pushed to a lazily built SyncRepository, where
 * failures are logged and do not undo the local write.
 */
package com.example.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.example.AcademicApp
import com.example.data.datastore.SyncCacheDataStore
import com.example.data.remote.SyncRepository
import com.example.data.remote.UserSessionManager
import com.example.util.AcademicUtils
import com.example.util.BackupHelper
import com.example.util.GoogleAppsScriptHelper
import com.example.util.PersistentImageCache
import com.example.util.ResourceTeamMatcher
import com.example.util.SubjectImageHelper
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Only AcademicDao is required; the other DAOs default to null, and each method that uses one of
 * them checks for null and then does nothing, returns an empty flow or list, or returns 0 or -1.
 */
class DataRepository(
    private val context: Context,
    private val dao: AcademicDao,
    private val calendarEventDao: CalendarEventDao? = null,
    private val fileSyncMetadataDao: FileSyncMetadataDao? = null,
    private val softwareBrandingDao: SoftwareBrandingDao? = null,
    private val thanksMemberDao: ThanksMemberDao? = null
) {
    /**
     * Holds the theme, theme mode and font scale under the keys used below; the file is opened
     * once per repository instance and shared by every getter and saver.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    /**
     * Built on first use only, so repositories that never push a change never construct it;
     * insertOrUpdateData, saveSubjectImage, addSubject and deleteSubjectFromClass all share this
     * one instance.
     */
    private val syncRepo: SyncRepository by lazy { SyncRepository(context) }

    /**
     * Returns the application context rather than the context passed in, so a caller can hold it
     * without keeping a shorter-lived context alive.
     */
    fun getAppContext(): Context = context.applicationContext

    /**
     * A DAO passed to the constructor always wins; otherwise it is looked up through the
     * application object, which only works when that object is an AcademicApp with a non-null
     * database, and null is returned in every other case.
     */
    private fun getSoftwareBrandingDaoSafe(): SoftwareBrandingDao? {
        if (softwareBrandingDao != null) return softwareBrandingDao
        return (context.applicationContext as? AcademicApp)?.database?.softwareBrandingDao()
    }

    /**
     * Same lookup order as the branding getter: the constructor's DAO first, then the AcademicApp
     * database, else null, which makes the thanks methods quietly skip their work.
     */
    private fun getThanksMemberDaoSafe(): ThanksMemberDao? {
        if (thanksMemberDao != null) return thanksMemberDao
        return (context.applicationContext as? AcademicApp)?.database?.thanksMemberDao()
    }

    /**
     * Falls back to "Default" both when the key is missing and when the stored value comes back
     * null, so callers never receive null.
     */
    fun getSelectedTheme(): String {
        return prefs.getString("selected_theme", "Default") ?: "Default"
    }

    /**
     * The core-ktx edit block applies the change asynchronously by default, so a read right after
     * this call in the same process already sees the new value, but the write to disk may finish
     * later.
     */
    fun saveSelectedTheme(theme: String) {
        prefs.edit {
            putString("selected_theme", theme)
        }
    }

    /**
     * Returns "System" when no mode has been saved; any other string stored by saveThemeMode is
     * returned unchanged.
     */
    fun getThemeMode(): String {
        return prefs.getString("selected_mode", "System") ?: "System"
    }

    fun saveThemeMode(mode: String) {
        prefs.edit {
            putString("selected_mode", mode)
        }
    }

    /**
     * Returns 1.0 when nothing has been saved; no range is enforced on read, so whatever value
     * saveFontScale stored comes back as-is.
     */
    fun getFontScale(): Float {
        return prefs.getFloat("font_scale", 1.0f)
    }

    /**
     * Stores the value without clamping, so zero or negative scales are kept if a caller passes
     * them.
     */
    fun saveFontScale(scale: Float) {
        prefs.edit {
            putFloat("font_scale", scale)
        }
    }

    /**
     * Keeps the first member for each key in input order and drops later ones; the key joins the
     * uppercased trimmed PID with class, subject and region, each trimmed, lowercased and with
     * whitespace runs collapsed to one space. Example: PID " rt-1 " with class "Class  IV" and PID
     * "RT-1" with class "class iv" both give "RT-1|class iv|…", so only the first survives. Name
     * and image are not in the key, so members differing only there collapse; blank-PID members
     * collide whenever their class, subject and region match.
     */
    fun deduplicateMemberList(members: List<ResourceTeamMember>): List<ResourceTeamMember> {
        val seenIdentifiers = mutableSetOf<String>()
        val result = mutableListOf<ResourceTeamMember>()
        for (m in members) {
            val normalizedPid = m.pid.trim().uppercase()
            val normalizedClass = m.classGroup.trim().lowercase().replace(Regex("\\s+"), " ")
            val normalizedSubject = m.subject.trim().lowercase().replace(Regex("\\s+"), " ")
            val normalizedRegion = m.region.trim().lowercase().replace(Regex("\\s+"), " ")

            val key = "$normalizedPid|$normalizedClass|$normalizedSubject|$normalizedRegion"
            if (key !in seenIdentifiers) {
                seenIdentifiers.add(key)
                result.add(m)
            }
        }
        return result
    }

    /**
     * Prunes stored duplicates using the same key as deduplicateMemberList, but keeps the member
     * with the highest id in each group and deletes the rest from the database.
     */
    suspend fun removeDuplicateResourceTeamMembers() {
        val allMembers = dao.getAllResourceTeamMembersSync()
        // Descending id order makes the newest-id row win within a group; sortedByDescending is
        // stable, so rows with equal ids, such as several with id 0, keep the order the DAO
        // returned them in.
        val sortedMembers = allMembers.sortedByDescending { it.id }

        // The first member of each PID/class/subject/region key in sorted order is kept, later ones are deleted
        val seenIdentifiers = mutableSetOf<String>()
        // Collected first and deleted after the loop, so the scan works on a fixed snapshot and
        // never sees its own deletions.
        val deletedMembers = mutableListOf<ResourceTeamMember>()

        for (m in sortedMembers) {
            val normalizedPid = m.pid.trim().uppercase()
            val normalizedClass = m.classGroup.trim().lowercase().replace(Regex("\\s+"), " ")
            val normalizedSubject = m.subject.trim().lowercase().replace(Regex("\\s+"), " ")
            val normalizedRegion = m.region.trim().lowercase().replace(Regex("\\s+"), " ")

            val key = "$normalizedPid|$normalizedClass|$normalizedSubject|$normalizedRegion"
            if (key in seenIdentifiers) {
                deletedMembers.add(m)
            } else {
                seenIdentifiers.add(key)
            }
        }

        // Deleted by primary key (compositeKey): ids are not unique, many members share id 0.
        deletedMembers.forEach { dao.deleteResourceTeamMember(it) }
    }

    /**
     * Startup routine that must run before the screens read data: it migrates subject names,
     * imports the bundled backup into an empty database, seeds starter rows, deletes the Class X
     * religious studies rows, migrates again, reseeds and prunes the resource team, and finally
     * fills any empty calendar, level order, branding and thanks tables.
     */
    suspend fun insertInitialDataIfEmpty() {
        // Apply subject name migrations on app start
        dao.applySubjectRenamingMigrations()

        // Only an entirely empty plan table triggers the bundled import; a database with even one
        // row skips it.
        val count = dao.getCount()
        if (count == 0) {
            try {
                // Any failure here, such as a missing asset or a malformed file, is printed and
                // swallowed, so startup continues to the starter seeding below.
                val inputStream = context.assets.open("academic_backup.json")
                // use closes the reader and the asset stream even if reading throws; the whole
                // file is read into memory as UTF-8 text.
                val jsonText = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                // Passes this repository in, so the import is given the same instance that owns
                // these DAOs.
                BackupHelper.importBackupFromText(context, jsonText, this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Ensure fallback/starter subjects (e.g. SINDHI) are added if missing
        val sindhiCount = dao.getCountBySubjectAndClass("SINDHI (NMT)", "CLASS IV")
        // Starter rows are written only when there is no Class IV Sindhi row and the plan table is
        // still empty, which in practice means the bundled import above failed or brought nothing.
        if (sindhiCount == 0) {
            // Also if database is completely empty, seed with standard monthly topics
            if (dao.getCount() == 0) {
                // One starter row is built per month in the order the helper returns, starting
                // from April; the split pieces are used without trimming.
                val months = AcademicUtils.generateMonthOrderFromStartMonth("APRIL").split(",")
                val sindhiItems = months.map { month ->
                    AcademicData(
                        className = "CLASS IV",
                        subjectName = "SINDHI (NMT)",
                        month = month,
                        unit = "Initial Unit content for $month...",
                        slos = "Students will be able to...",
                        activities = "Activity details..."
                    )
                }
                // Inserted as one batch, so the seeded months for this subject and class land
                // together.
                dao.insertData(sindhiItems)
            }
        }

        // Cleanup existing Class X RELIGIOUS STUDIES subjects
        dao.deleteClassXReligiousStudies()

        // Run subject migration as fallback again after seeding or deleting
        dao.applySubjectRenamingMigrations()

        // Read synchronously so the reseed decision below is taken on the current stored list, not
        // a later flow emission.
        val existingMembers = dao.getAllResourceTeamMembersSync()
        // Flags members whose image link uses one of the two older share or export-download link
        // formats tested here; a null imageUri counts as not broken.
        val containsBrokenLinks = existingMembers.any { it.imageUri?.contains("drive.google.com/open?id=") == true || it.imageUri?.contains("uc?export=download") == true }
        // True when at least one member's link contains the host string tested here; if none does,
        // the reseed below runs even for a non-empty team.
        val containsLh3Links = existingMembers.any { it.imageUri?.contains("lh3.googleusercontent.com") == true }
        
        // Reseed the default team when it is empty or its image links use outdated formats
        if (existingMembers.isEmpty() || containsBrokenLinks || (existingMembers.isNotEmpty() && !containsLh3Links)) {
            // The defaults are deduplicated before PIDs are filled, so two defaults that both have
            // blank PIDs and the same class, subject and region collapse into one before either
            // gets a PID.
            val processedDefaultMembers = deduplicateMemberList(defaultResourceTeam).map { m ->
                // Reconstruct missing PIDs if any
                if (m.pid.isBlank()) {
                    val input = "${m.name}|${m.region}|${m.subject}|${m.classGroup}"
                    // nameUUIDFromBytes builds a name-based UUID from an MD5 hash, so the same
                    // name, region, subject and class always give the same PID across runs; the
                    // first eight hex characters, which come before the first hyphen, are
                    // uppercased and prefixed, giving an 11-character PID such as "RT-" plus eight
                    // characters.
                    val uniqueId = UUID.nameUUIDFromBytes(input.trim().uppercase().toByteArray(Charsets.UTF_8)).toString().substring(0, 8).uppercase()
                    m.copy(pid = "RT-$uniqueId")
                } else m
            }
            // Writes the processed default list in one call; duplicates that still exist after
            // this are handled by the prune that follows.
            dao.replaceAllResourceTeamMembers(processedDefaultMembers)
        }

        // Run deduplication on app start so any previously saved duplicates (including bundled/backed-up ones) get pruned
        removeDuplicateResourceTeamMembers()

        // Default Calendar Events
        populateDefaultCalendarEvents()

        // Default Level Month Orders (Primary, Elementary, Secondary, Higher Secondary)
        populateDefaultLevelMonthOrders()
        
        // Default Software & Branding
        populateDefaultSoftwareBranding()
        
        // Default Thanks Members
        populateDefaultThanksMembers()
    }

    /**
     * Adds one default thanks entry only when the thanks table is empty; when no DAO is available
     * it returns at once, and any exception is swallowed so startup is never interrupted.
     */
    suspend fun populateDefaultThanksMembers() {
        try {
            // This local name shadows the class's AcademicDao for the rest of the block, so every
            // dao call below goes to the thanks DAO.
            val dao = getThanksMemberDaoSafe() ?: return
            // The read blocks, so it runs off the caller's (main) thread, where Room refuses it.
            val members = withContext(Dispatchers.IO) { dao.getAllThanksMembersSync() }
            // An existing non-empty table is never touched, so edited or deleted entries are not
            // restored on later starts.
            if (members.isEmpty()) {
                val initialMembers = listOf(
                    ThanksMember(
                        serialNo = 1,
                        name = "Tariq Hamid Baig",
                        designation = "Additional Director (Admin / IT)",
                        department = "School Education & Literacy Department",
                        directCdnUrl = ""
                    )
                )
                // The insert runs on the caller's dispatcher; only the read above is moved to IO.
                dao.insertThanksMembers(initialMembers)
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    /**
     * Inserts one active branding row only when the branding table is empty, using the safe DAO
     * lookup; any failure is swallowed.
     */
    suspend fun populateDefaultSoftwareBranding() {
        try {
            val dao = getSoftwareBrandingDaoSafe() ?: return
            // Unlike the thanks seeding, this read is not wrapped in an IO context, so it runs on
            // whatever dispatcher the caller uses.
            val items = dao.getAllSoftwareBrandingSync()
            // An existing table, even one whose rows are all inactive, is left as it is.
            if (items.isEmpty()) {
                dao.insertSoftwareBranding(
                    SoftwareBranding(
                        serialNo = 1,
                        sectionTitle = "Software & Branding",
                        logoName = "Bluefield Labs",
                        logoImageUrl = "",
                        softwareName = "Bluefield Labs",
                        tagline = "Software Solutions & Educational Systems",
                        active = true
                    )
                )
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    /**
     * Seeds a month order for each of four levels only when the level order table is empty, so
     * admin edits are never overwritten on later starts; errors are swallowed.
     */
    suspend fun populateDefaultLevelMonthOrders() {
        try {
            val existingOrders = dao.getAllLevelMonthOrdersSync()
            if (existingOrders.isEmpty()) {
                // These names pass through saveLevelMonthOrder, which normalizes them and also
                // writes a class order for every class in each level.
                val defaultLevels = listOf("Primary", "Elementary", "Secondary", "Higher Secondary")
                defaultLevels.forEach { level ->
                    val standardOrder = AcademicUtils.generateMonthOrderFromStartMonth("APRIL")
                    // Each call inserts the level order and then that level's class orders, so
                    // after this loop both tables hold April-start orders.
                    saveLevelMonthOrder(level, "APRIL", standardOrder)
                }
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    /**
     * Fills the calendar only when the event table is empty, preferring events cached in
     * SyncCacheDataStore and otherwise using the built-in list; a null calendar DAO skips
     * everything, and errors are swallowed.
     */
    suspend fun populateDefaultCalendarEvents() {
        try {
            // Local name shadows the class's AcademicDao inside this block.
            val dao = calendarEventDao ?: return
            val count = dao.getEventCount()
            if (count == 0) {
                // First check if cached events exist in SyncCacheDataStore to keep database synchronized
                val cachedDataStoreEvents = try {
                    val cacheDataStore = SyncCacheDataStore(context)
                    cacheDataStore.getCalendarEventsCache()
                } catch (e: Exception) {
                    emptyList<CalendarEvent>()
                }

                // Cached events are inserted as they are, so whatever was last synced becomes the
                // starting calendar instead of the defaults.
                if (cachedDataStoreEvents.isNotEmpty()) {
                    dao.insertEvents(cachedDataStoreEvents)
                } else {
                    // Twelve events, one per month from April through March, all with className
                    // "ALL", so they match every class filter that treats "ALL" as universal.
                    val defaultEvents = listOf(
                        CalendarEvent(title = "Academic Session Commencement", description = "Start of new academic year session for Classes VI to X", date = "2026-04-01", month = "APRIL", className = "ALL", category = "Academic"),
                        CalendarEvent(title = "First Assessment & SLO Evaluation", description = "First monthly SLO progress check and classroom activity review", date = "2026-05-15", month = "MAY", className = "ALL", category = "Academic"),
                        CalendarEvent(title = "Mid-Term Academic Review", description = "Assessment of first-quarter units across all subjects", date = "2026-06-20", month = "JUNE", className = "ALL", category = "Academic"),
                        CalendarEvent(title = "Summer Vacation", description = "Summer holiday period for schools and academic institutes", date = "2026-07-01", month = "JULY", className = "ALL", category = "Holiday"),
                        CalendarEvent(title = "Independence Day & Cultural Exhibition", description = "School celebrations and academic project exhibitions", date = "2026-08-14", month = "AUGUST", className = "ALL", category = "Academic"),
                        CalendarEvent(title = "First Term Final Examinations", description = "Comprehensive examination covering April to September SLOs", date = "2026-09-22", month = "SEPTEMBER", className = "ALL", category = "Exam"),
                        CalendarEvent(title = "Resource Team & Teacher Workshop", description = "Teacher training and curriculum development meeting", date = "2026-10-15", month = "OCTOBER", className = "ALL", category = "Workshop"),
                        CalendarEvent(title = "Annual Sports & Physical Education Week", description = "Co-curricular activities, athletics, and physical health assessments", date = "2026-11-18", month = "NOVEMBER", className = "ALL", category = "Academic"),
                        CalendarEvent(title = "Winter Vacation", description = "Annual winter holidays period", date = "2026-12-22", month = "DECEMBER", className = "ALL", category = "Holiday"),
                        CalendarEvent(title = "Mid-Year SLO Progress Assessment", description = "Review of syllabus progress and preparation for final terms", date = "2027-01-20", month = "JANUARY", className = "ALL", category = "Academic"),
                        CalendarEvent(title = "Pre-Board / Mock Examinations", description = "Preparatory model tests for annual board and class assessments", date = "2027-02-12", month = "FEBRUARY", className = "ALL", category = "Exam"),
                        CalendarEvent(title = "Annual Final Examinations", description = "Final annual assessment examinations for session closure", date = "2027-03-10", month = "MARCH", className = "ALL", category = "Exam")
                    )
                    // Inserted as one batch; because the method only runs on an empty table,
                    // calling it again does not duplicate them.
                    dao.insertEvents(defaultEvents)
                }
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    // Calendar Events Helpers
    fun getAllCalendarEvents(): Flow<List<CalendarEvent>> {
        // With no calendar DAO this returns a flow that emits a single empty list and completes,
        // rather than null.
        return calendarEventDao?.getAllEvents() ?: flowOf(emptyList())
    }

    /**
     * Same null handling as getAllCalendarEvents; the month string is passed through without
     * normalization.
     */
    fun getCalendarEventsByMonth(month: String): Flow<List<CalendarEvent>> {
        return calendarEventDao?.getEventsByMonth(month) ?: flowOf(emptyList())
    }

    /**
     * Class name is passed to the DAO unchanged; with no DAO the flow emits one empty list.
     */
    fun getCalendarEventsByClass(className: String): Flow<List<CalendarEvent>> {
        return calendarEventDao?.getEventsByClass(className) ?: flowOf(emptyList())
    }

    /**
     * Category string is passed through unchanged; no DAO means a single empty emission.
     */
    fun getCalendarEventsByCategory(category: String): Flow<List<CalendarEvent>> {
        return calendarEventDao?.getEventsByCategory(category) ?: flowOf(emptyList())
    }

    /**
     * The query goes to the DAO as given; any wildcard handling happens there.
     */
    fun searchCalendarEvents(query: String): Flow<List<CalendarEvent>> {
        return calendarEventDao?.searchEvents(query) ?: flowOf(emptyList())
    }

    /**
     * Returns an empty list when no calendar DAO was supplied.
     */
    suspend fun getAllCalendarEventsSync(): List<CalendarEvent> {
        return calendarEventDao?.getAllEventsSync() ?: emptyList()
    }

    /**
     * Returns 0 when no calendar DAO was supplied, which is the same value an empty table gives.
     */
    suspend fun getCalendarEventCount(): Int {
        return calendarEventDao?.getEventCount() ?: 0
    }

    /**
     * With no calendar DAO the event is silently dropped, and the caller gets no error.
     */
    suspend fun insertCalendarEvent(event: CalendarEvent) {
        calendarEventDao?.insertEvent(event)
    }

    /**
     * Null DAO makes this a no-op, like the single insert.
     */
    suspend fun insertCalendarEvents(events: List<CalendarEvent>) {
        calendarEventDao?.insertEvents(events)
    }

    /**
     * Silently skipped when no calendar DAO exists.
     */
    suspend fun updateCalendarEvent(event: CalendarEvent) {
        calendarEventDao?.updateEvent(event)
    }

    /**
     * Deletes by event id; a no-op when the DAO is null.
     */
    suspend fun deleteCalendarEvent(id: Int) {
        calendarEventDao?.deleteEventById(id)
    }

    /**
     * An empty id list is passed through to the DAO as is.
     */
    suspend fun deleteCalendarEvents(ids: List<Int>) {
        calendarEventDao?.deleteEventsByIds(ids)
    }

    /**
     * Removes every event; afterwards the next populateDefaultCalendarEvents call sees a count of
     * 0 and reseeds.
     */
    suspend fun clearAllCalendarEvents() {
        calendarEventDao?.clearAllEvents()
    }

    // Welcome Screen Configuration
    fun getWelcomeScreenData(): Flow<WelcomeScreenData?> {
        // Emits null until welcome data has been stored.
        return dao.getWelcomeScreenData()
    }

    /**
     * One-shot read of the same row the flow above observes; null when nothing is stored.
     */
    suspend fun getWelcomeScreenDataSync(): WelcomeScreenData? {
        return dao.getWelcomeScreenDataSync()
    }

    /**
     * Writes through the AcademicDao; conflict handling is the DAO's.
     */
    suspend fun insertWelcomeScreenData(data: WelcomeScreenData) {
        dao.insertWelcomeScreenData(data)
    }

    // Home Screen Configuration
    fun getHomeScreenData(): Flow<HomeScreenData?> {
        // Emits null until home data has been stored.
        return dao.getHomeScreenData()
    }

    /**
     * One-shot read; null when no home data exists.
     */
    suspend fun getHomeScreenDataSync(): HomeScreenData? {
        return dao.getHomeScreenDataSync()
    }

    /**
     * Passes the data straight to the DAO.
     */
    suspend fun insertHomeScreenData(data: HomeScreenData) {
        dao.insertHomeScreenData(data)
    }

    // Class Month Order
    fun getAllClassMonthOrders(): Flow<List<ClassMonthOrder>> {
        // Per-class orders; getMonthsForSubject prefers these over level orders.
        return dao.getAllClassMonthOrders()
    }

    /**
     * Emits null for classes without their own order, which makes getMonthsForSubject fall back to
     * the level order.
     */
    fun getClassMonthOrder(className: String): Flow<ClassMonthOrder?> {
        return dao.getClassMonthOrder(className)
    }

    /**
     * Writes a single class order as given, without normalizing the class name.
     */
    suspend fun insertClassMonthOrder(order: ClassMonthOrder) {
        dao.insertClassMonthOrder(order)
    }

    /**
     * Used by saveLevelMonthOrder to write every class of a level at once.
     */
    suspend fun insertClassMonthOrders(orders: List<ClassMonthOrder>) {
        dao.insertClassMonthOrders(orders)
    }

    /**
     * Clearing class orders leaves level orders in place, so month sorting falls back to them.
     */
    suspend fun clearClassMonthOrders() {
        dao.clearClassMonthOrders()
    }

    // Level Month Order
    fun getAllLevelMonthOrders(): Flow<List<LevelMonthOrder>> {
        // All stored level orders, keyed by the normalized names saveLevelMonthOrder writes.
        return dao.getAllLevelMonthOrders()
    }

    /**
     * One-shot read; populateDefaultLevelMonthOrders uses this list to decide whether to seed.
     */
    suspend fun getAllLevelMonthOrdersSync(): List<LevelMonthOrder> {
        return dao.getAllLevelMonthOrdersSync()
    }

    /**
     * The name is passed unchanged, so it must match the normalized form stored by
     * saveLevelMonthOrder.
     */
    fun getLevelMonthOrder(levelName: String): Flow<LevelMonthOrder?> {
        return dao.getLevelMonthOrder(levelName)
    }

    /**
     * One-shot lookup with the same exact-name rule as the flow version.
     */
    suspend fun getLevelMonthOrderSync(levelName: String): LevelMonthOrder? {
        return dao.getLevelMonthOrderSync(levelName)
    }

    /**
     * Writes only the level row; unlike saveLevelMonthOrder it does not update the level's
     * classes.
     */
    suspend fun insertLevelMonthOrder(order: LevelMonthOrder) {
        dao.insertLevelMonthOrder(order)
    }

    /**
     * Batch write of level rows only; class orders are untouched.
     */
    suspend fun insertLevelMonthOrders(orders: List<LevelMonthOrder>) {
        dao.insertLevelMonthOrders(orders)
    }

    /**
     * Clears level orders but not class orders, so existing class overrides keep sorting months.
     */
    suspend fun clearLevelMonthOrders() {
        dao.clearLevelMonthOrders()
    }

    /**
     * Saves level month order and synchronously syncs all classes of that level
     * to match custom/sequentially generated month order.
     */
    suspend fun saveLevelMonthOrder(levelName: String, startMonth: String, customMonthOrder: String? = null) {
        // Normalizing first makes the stored name and the class lookup below use the same form.
        val cleanLevelName = AcademicUtils.normalizeLevelName(levelName)
        // A custom order is used only when it is non-blank and contains a comma; a single month
        // such as "MAY" is treated as no order, and the order is generated from startMonth
        // instead.
        val monthOrder = if (!customMonthOrder.isNullOrBlank() && customMonthOrder.contains(",")) {
            customMonthOrder
        } else {
            AcademicUtils.generateMonthOrderFromStartMonth(startMonth)
        }

        // 1. Save the level order
        val levelOrderEntry = LevelMonthOrder(
            levelName = cleanLevelName,
            startMonth = startMonth.trim().uppercase(),
            monthOrder = monthOrder
        )
        // The level row is written before the class rows, so a failure in the class batch still
        // leaves the level order saved.
        dao.insertLevelMonthOrder(levelOrderEntry)

        // 2. Sync all classes in that level automatically
        val classesToSync = AcademicUtils.getClassesForLevel(cleanLevelName).map { className ->
            ClassMonthOrder(className = className, monthOrder = monthOrder)
        }
        // Levels that map to no classes skip the batch insert entirely.
        if (classesToSync.isNotEmpty()) {
            dao.insertClassMonthOrders(classesToSync)
        }
    }

    // The admin month-order editor saves a full comma-separated order; its first month is the start.
    suspend fun updateLevelMonthOrder(levelName: String, monthOrder: String) = saveLevelMonthOrder(levelName, monthOrder.substringBefore(","), monthOrder)

    /**
     * Writes a class-specific override without checking that the string holds a comma-separated
     * list of months.
     */
    suspend fun updateClassMonthOrder(className: String, monthOrder: String) = dao.insertClassMonthOrder(ClassMonthOrder(className, monthOrder))

    fun getClasses(): Flow<List<String>> {
        // Distinct class names as the DAO reports them.
        return dao.getClasses()
    }

    fun getSubjectsForClass(className: String): Flow<List<String>> {
        // Subjects for one class, in the order the DAO returns them.
        return dao.getSubjectsForClass(className)
    }

    // Subject Order
    fun getAllSubjectOrderConfigsFlow(): Flow<List<SubjectOrderConfig>> {
        // Includes inactive configs; the next method returns only active ones.
        return dao.getAllSubjectOrderConfigsFlow()
    }

    fun getActiveSubjectOrderConfigsFlow(): Flow<List<SubjectOrderConfig>> {
        return dao.getActiveSubjectOrderConfigsFlow()
    }

    /**
     * One-shot read of active configs for a level; the level name is passed unchanged.
     */
    suspend fun getActiveSubjectOrdersForLevel(levelName: String): List<SubjectOrderConfig> {
        return dao.getActiveSubjectOrdersForLevel(levelName)
    }

    suspend fun getAllSubjectOrderConfigs(): List<SubjectOrderConfig> {
        // One-shot read of every config, active or not.
        return dao.getAllSubjectOrderConfigs()
    }

    /**
     * combine emits only after each of the three sources has emitted once, then again whenever any
     * of them changes, so editing a class or level order re-sorts the open list. A class order
     * overrides the level order, and with neither the months sort chronologically.
     */
    fun getMonthsForSubject(className: String, subjectName: String): Flow<List<AcademicData>> {
        return combine(
            dao.getMonthsForSubject(className, subjectName),
            dao.getLevelMonthOrder(AcademicUtils.getLevelForClass(className)),
            dao.getClassMonthOrder(className)
        ) { list, levelOrderEntry, classOrderEntry ->
            val orderString = classOrderEntry?.monthOrder ?: levelOrderEntry?.monthOrder
            // Both null and an empty stored string fall back to chronological order.
            if (orderString.isNullOrEmpty()) {
                list.sortedBy { AcademicUtils.getMonthChronoOrder(it.month) }
            } else {
                // Entries are trimmed and uppercased so they compare equal to the trimmed,
                // uppercased month names below.
                val order = orderString.split(",").map { it.trim().uppercase() }
                list.sortedBy { item ->
                    val index = order.indexOf(item.month.trim().uppercase())
                    // Months missing from the order get 999 plus their chronological position,
                    // placing them after every listed month and among themselves in calendar
                    // order; with order "APRIL,MAY", a " may" row gets 1 and an unlisted month
                    // sorts after it.
                    if (index != -1) index else 999 + AcademicUtils.getMonthChronoOrder(item.month)
                }
            }
        }
    }

    fun getMonthDetails(id: Int): Flow<AcademicData?> {
        // Emits null when no row has this id.
        return dao.getMonthDetails(id)
    }

    suspend fun toggleFavorite(id: Int, isFavorite: Boolean) {
        // Updates only the favorite flag of one row; nothing is pushed to the sync backend.
        dao.updateFavorite(id, isFavorite)
    }

    fun getFavorites(): Flow<List<AcademicData>> {
        // Rows currently marked as favorite, re-emitted as flags change.
        return dao.getFavorites()
    }

    fun search(query: String): Flow<List<AcademicData>> {
        // The query goes to the DAO unchanged.
        return dao.search(query)
    }

    suspend fun findDataByClassSubjectMonth(className: String, subjectName: String, month: String): AcademicData? {
        // Exact-match lookup by class, subject and month; null when absent.
        return dao.findDataByClassSubjectMonth(className, subjectName, month)
    }

    suspend fun insertAll(data: List<AcademicData>) {
        // Local batch insert only; unlike insertOrUpdateData it does not push to the sync backend.
        dao.insertAcademicDataList(data)
    }

    suspend fun insertSubjectOrderConfig(config: SubjectOrderConfig) {
        // Wraps the single config in a list for the DAO's batch insert.
        dao.insertSubjectOrderConfigs(listOf(config))
    }

    /**
     * Reads the session's current value once; callers do not get updates when the user changes.
     */
    fun getLoggedInUser() = UserSessionManager.getInstance(context).currentUser.value

    /**
     * The local write happens first, so the row is stored even if the push fails.
     */
    suspend fun insertOrUpdateData(data: AcademicData) {
        dao.insertData(listOf(data))
        // Also push the change to the sync backend
        try {
            // A push failure is caught and logged at debug level only; the caller is not told and
            // no retry is queued here.
            syncRepo.saveAcademicPlanList(listOf(data))
        } catch (e: Exception) {
            Log.d("DataRepository", "Note saving academic data to syncRepo: ${e.message}")
        }
    }

    /**
     * Every plan row, without the month ordering getMonthsForSubject applies.
     */
    fun getAllData(): Flow<List<AcademicData>> {
        return dao.getAllAcademicDataList()
    }

    fun getResourceTeam(): Flow<ResourceTeam?> {
        // Emits null when no team record is stored.
        return dao.getResourceTeam()
    }

    suspend fun updateUnit(id: Int, unit: String) {
        // Local-only edit of the unit text for one row; no sync push.
        dao.updateUnit(id, unit)
    }

    suspend fun updateSlos(id: Int, slos: String) {
        // Local-only edit of the SLO text.
        dao.updateSlos(id, slos)
    }

    suspend fun updateActivities(id: Int, activities: String) {
        // Local-only edit of the activities text.
        dao.updateActivities(id, activities)
    }

    fun getResourceTeamMembers(): Flow<List<ResourceTeamMember>> {
        // Deduplication runs on each emission, so readers see unique members even while duplicate
        // rows remain in the table.
        return dao.getResourceTeamMembers().map { deduplicateMemberList(it) }
    }

    /**
     * Dedupes before filtering, then keeps the members ResourceTeamMatcher accepts for the given
     * class and subject; the null defaults are passed to the matcher as they are.
     */
    fun filterResourceTeamMembers(className: String? = null, subject: String? = null): Flow<List<ResourceTeamMember>> {
        return dao.getResourceTeamMembers().map { members ->
            deduplicateMemberList(members).filter { member ->
                ResourceTeamMatcher.matches(member, className, subject)
            }
        }
    }

    /**
     * Same dedupe-then-match steps as the flow version, for a list the caller already holds.
     */
    fun filterResourceTeamMemberList(members: List<ResourceTeamMember>, className: String? = null, subject: String? = null): List<ResourceTeamMember> {
        return deduplicateMemberList(members).filter { member ->
            ResourceTeamMatcher.matches(member, className, subject)
        }
    }

    suspend fun filterResourceTeamMembersSync(className: String? = null, subject: String? = null): List<ResourceTeamMember> {
        // Reads the whole table once and filters it in memory.
        return filterResourceTeamMemberList(dao.getAllResourceTeamMembersSync(), className, subject)
    }

    fun getMembersByClassAndSubject(className: String, subject: String): Flow<List<ResourceTeamMember>> {
        // Both class and subject are given, so the matcher checks both.
        return filterResourceTeamMembers(className = className, subject = subject)
    }

    fun getMembersBySubject(subject: String): Flow<List<ResourceTeamMember>> {
        // Class is left null and passed on as such.
        return filterResourceTeamMembers(subject = subject)
    }

    fun getMembersByClass(className: String): Flow<List<ResourceTeamMember>> {
        // Subject is left null and passed on as such.
        return filterResourceTeamMembers(className = className)
    }

    suspend fun getMembersByClassAndSubjectSync(className: String, subject: String): List<ResourceTeamMember> {
        // One-shot variant built on the same filter path as the flows.
        return filterResourceTeamMembersSync(className, subject)
    }

    /**
     * Upserts a member, turning a new record into an overwrite of an existing one with the same
     * normalized key. The key uses the member's PID before any PID is assigned, so a blank-PID
     * member only matches stored members whose PID is also blank.
     */
    suspend fun insertResourceTeamMember(member: ResourceTeamMember) {
        // Smart De-duplication Engine:
        // Check if a record already exists with the exact same combination of (PID + Class + Subject + District)
        val allMembers = dao.getAllResourceTeamMembersSync()
        // Same normalization as deduplicateMemberList, so a match here means the two would also
        // collapse on read.
        val normPid = member.pid.trim().uppercase()
        val normClass = member.classGroup.trim().lowercase().replace(Regex("\\s+"), " ")
        val normSubject = member.subject.trim().lowercase().replace(Regex("\\s+"), " ")
        val normRegion = member.region.trim().lowercase().replace(Regex("\\s+"), " ")
        val key = "$normPid|$normClass|$normSubject|$normRegion"

        // Scans every stored member on each insert; the first match in DAO order is taken.
        val existing = allMembers.find { m ->
            val mPid = m.pid.trim().uppercase()
            val mClass = m.classGroup.trim().lowercase().replace(Regex("\\s+"), " ")
            val mSub = m.subject.trim().lowercase().replace(Regex("\\s+"), " ")
            val mReg = m.region.trim().lowercase().replace(Regex("\\s+"), " ")
            val mKey = "$mPid|$mClass|$mSub|$mReg"
            mKey == key
        }

        // If it exists and we are adding a brand-new record (ID=0), we convert to an update by
        // taking the existing match's ID and primary key (compositeKey), so REPLACE overwrites it.
        val updatedMember = if (existing != null && member.id == 0) {
            // Only new records with id 0 are redirected; a member with a nonzero id keeps its own
            // id and key, even if another stored member shares its normalized key.
            member.copy(id = existing.id, compositeKey = existing.compositeKey)
        } else {
            member
        }

        // Reconstruct missing PIDs if any
        val assignedPid = if (updatedMember.pid.isBlank()) {
            // Same hash input and format as the startup reseed, so a default and a user-entered
            // member with identical name, region, subject and class get the same PID.
            val input = "${updatedMember.name}|${updatedMember.region}|${updatedMember.subject}|${updatedMember.classGroup}"
            "RT-" + UUID.nameUUIDFromBytes(
                input.trim().uppercase().toByteArray(Charsets.UTF_8)
            ).toString().substring(0, 8).uppercase()
        } else {
            updatedMember.pid
        }

        // A blank pid left the default key as "_SUBJECT_CLASS"; rebuild it with the assigned pid.
        val primaryKey = if (updatedMember.pid.isBlank() && updatedMember.compositeKey.startsWith("_")) assignedPid + updatedMember.compositeKey else updatedMember.compositeKey
        // Written with the assigned PID and the rebuilt key.
        dao.insertResourceTeamMember(updatedMember.copy(pid = assignedPid, compositeKey = primaryKey))
    }

    suspend fun deleteResourceTeamMember(member: ResourceTeamMember) {
        // Deletes by the member's primary key as defined by the DAO.
        dao.deleteResourceTeamMember(member)
    }

    suspend fun deleteResourceTeamMemberById(id: Int) {
        // Removes the row or rows the DAO matches by this id.
        dao.deleteResourceTeamMemberById(id)
    }

    suspend fun deleteResourceTeamMemberByPid(pid: String) {
        // Removes the row or rows the DAO matches by PID.
        dao.deleteResourceTeamMemberByPid(pid)
    }

    suspend fun deleteResourceTeamMembersByIds(ids: List<Int>) {
        // Batch delete by ids.
        dao.deleteResourceTeamMembersByIds(ids)
    }

    suspend fun deleteResourceTeamMembersByPids(pids: List<String>) {
        // Batch delete by PIDs.
        dao.deleteResourceTeamMembersByPids(pids)
    }

    suspend fun getResourceTeamMemberByPid(pid: String): ResourceTeamMember? {
        // Returns whichever matching member the DAO yields, or null.
        return dao.getResourceTeamMemberByPid(pid)
    }

    suspend fun updateResourceTeamMemberImage(pid: String, imageUri: String?) {
        // Changes only the image field; a null imageUri is passed through as is.
        dao.updateResourceTeamMemberImage(pid, imageUri)
    }

    suspend fun deleteAcademicDataById(id: Int) {
        // Local-only delete; nothing is pushed to the sync backend.
        dao.deleteAcademicDataById(id)
    }

    suspend fun deleteAcademicDataByIds(ids: List<Int>) {
        // Batch variant of the local delete.
        dao.deleteAcademicDataByIds(ids)
    }

    suspend fun deleteSubjectImagesByNames(names: List<String>) {
        // Removes only the named subjects' image rows; the persistent image cache is left as is.
        dao.deleteSubjectImagesByNames(names)
    }

    suspend fun clearAutoAddedMembers() {
        // Delegates entirely to the DAO's definition of auto-added members.
        dao.clearAutoAddedMembers()
    }

    suspend fun clearAllResourceTeamMembers() {
        // Empties the member table; the next startup then sees no members and reseeds the
        // defaults.
        dao.clearAllResourceTeamMembers()
    }

    suspend fun replaceAllResourceTeamMembers(members: List<ResourceTeamMember>) {
        // Passes the list through without deduplication, unlike restoreFullBackup.
        dao.replaceAllResourceTeamMembers(members)
    }

    suspend fun clearAllSubjectImages() {
        // Database rows are cleared before the "subjects" cache category, so if the cache clear
        // throws, the rows are already gone.
        dao.clearSubjectImages()
        // Also clear the internal persistent cache
        PersistentImageCache.clearCategoryCache(context, "subjects")
    }

    fun getAllSubjectImages(): Flow<List<SubjectImage>> {
        // Every stored subject image row.
        return dao.getAllSubjectImages()
    }

    fun getSubjectImage(subjectName: String): Flow<SubjectImage?> {
        // Emits null when the subject has no image row.
        return dao.getSubjectImage(subjectName)
    }

    suspend fun saveSubjectImage(subjectName: String, imageUri: String?) {
        // Null or empty means remove: the local row is deleted and the delete is pushed, with a
        // push failure only logged.
        if (imageUri.isNullOrEmpty()) {
            dao.deleteSubjectImage(subjectName)
            try {
                syncRepo.deleteSubjectImage(subjectName)
            } catch (e: Exception) {
                Log.d("DataRepository", "Note deleting subject image from syncRepo: ${e.message}")
            }
        } else {
            // Sanitize the subject image URI before storing it
            val correctedUri = SubjectImageHelper.sanitizeSubjectImageUri(subjectName, imageUri)
            // The sanitized URI is stored locally and pushed, so both sides hold the same value.
            dao.insertOrUpdateSubjectImage(SubjectImage(subjectName, correctedUri))
            try {
                syncRepo.saveSubjectImage(SubjectImage(subjectName, correctedUri))
            } catch (e: Exception) {
                Log.d("DataRepository", "Note saving subject image to syncRepo: ${e.message}")
            }
        }
    }

    /**
     * Adds a subject through the sync repository.
     */
    suspend fun addSubject(className: String, subjectName: String, previewUrl: String = "", imageUrl: String = ""): Result<Unit> {
        // Goes only to the sync repository, with no local write here; the Result reports success
        // or failure to the caller.
        return syncRepo.addSubject(className, subjectName, previewUrl, imageUrl)
    }

    /**
     * Removes a subject from a class through the sync repository.
     */
    suspend fun deleteSubjectFromClass(className: String, subjectName: String): Result<Int> {
        // Sync repository only; the Result carries an Int from the sync layer.
        return syncRepo.deleteSubjectFromClass(className, subjectName)
    }

    suspend fun getCountBySubjectAndClass(subjectName: String, className: String): Int {
        // Note the parameter order: subject first, then class.
        return dao.getCountBySubjectAndClass(subjectName, className)
    }

    suspend fun getAllAcademicDataSync(): List<AcademicData> {
        // One-shot read of every plan row.
        return dao.getAllAcademicDataSync()
    }

    suspend fun getAllResourceTeamMembersSync(): List<ResourceTeamMember> {
        // Deduplicated on read, so backup exports built from this list carry no duplicates.
        return deduplicateMemberList(dao.getAllResourceTeamMembersSync())
    }

    suspend fun getAllSubjectImagesSync(): List<SubjectImage> {
        // One-shot read of every subject image row.
        return dao.getAllSubjectImagesSync()
    }

    suspend fun getResourceTeamSync(): ResourceTeam? {
        // Null when no team record exists.
        return dao.getResourceTeamSync()
    }

    suspend fun restoreFullBackup(
        academicDataList: List<AcademicData>,
        resourceTeamMembers: List<ResourceTeamMember>,
        subjectImages: List<SubjectImage>,
        resourceTeam: ResourceTeam?,
        hasResourceTeamData: Boolean,
        hasSubjectImagesData: Boolean
    ) {
        // Dedupes the incoming members first so duplicates within the backup never reach the DAO.
        val deduplicatedMembers = deduplicateMemberList(resourceTeamMembers)
        // The two flags are passed to the DAO unchanged; how it treats tables whose flag is false
        // is up to the DAO.
        dao.restoreFullBackup(academicDataList, deduplicatedMembers, subjectImages, resourceTeam, hasResourceTeamData, hasSubjectImagesData)
        // A second, table-wide prune catches duplicates between restored members and any rows left
        // in the table, keeping the highest id of each key.
        removeDuplicateResourceTeamMembers()
    }

    // File Sync Metadata Management
    fun getAllFileSyncMetadata(): Flow<List<FileSyncMetadata>> {
        // Emits a single empty list when no file sync DAO was supplied.
        return fileSyncMetadataDao?.getAllImports() ?: flowOf(emptyList())
    }

    fun getFileSyncMetadataByCategory(category: String): Flow<List<FileSyncMetadata>> {
        // Category is passed unchanged; empty flow when no DAO exists.
        return fileSyncMetadataDao?.getImportsByCategory(category) ?: flowOf(emptyList())
    }

    suspend fun getFileSyncMetadataByHash(fileHash: String): FileSyncMetadata? {
        // Null both when nothing matches and when no DAO exists.
        return fileSyncMetadataDao?.getImportByHash(fileHash)
    }

    suspend fun getFileSyncMetadataByNameAndCategory(fileName: String, category: String): FileSyncMetadata? {
        // Lookup by exact name and category; null when the DAO is missing.
        return fileSyncMetadataDao?.getImportByNameAndCategory(fileName, category)
    }

    suspend fun getSuccessfulFileSyncMetadataByHash(category: String, fileHash: String): FileSyncMetadata? {
        // Note the parameter order: category, then hash.
        return fileSyncMetadataDao?.getSuccessfulImportByHash(category, fileHash)
    }

    suspend fun insertFileSyncMetadata(metadata: FileSyncMetadata): Long {
        // Returns -1 when there is no DAO, so callers can tell that nothing was inserted.
        return fileSyncMetadataDao?.insertImport(metadata) ?: -1L
    }

    suspend fun insertFileSyncMetadataList(list: List<FileSyncMetadata>) {
        // No-op without a DAO.
        fileSyncMetadataDao?.insertImports(list)
    }

    suspend fun updateFileSyncStatus(id: Long, status: String, errorMessage: String? = null) {
        // Stamps the change with the current wall-clock time in milliseconds.
        fileSyncMetadataDao?.updateStatus(id, status, System.currentTimeMillis(), errorMessage)
    }

    suspend fun updateFileSyncStatusByCategory(category: String, status: String) {
        // Sets every entry in the category to the same status and timestamp.
        fileSyncMetadataDao?.updateStatusByCategory(category, status, System.currentTimeMillis())
    }

    suspend fun clearAllFileSyncMetadata() {
        // No-op without a DAO.
        fileSyncMetadataDao?.clearAll()
    }

    suspend fun deleteFileSyncMetadataById(id: Long) {
        // Deletes one entry by id; no-op without a DAO.
        fileSyncMetadataDao?.deleteImportById(id)
    }

    suspend fun deleteFileSyncMetadataByCategory(category: String) {
        // Removes every entry in the category.
        fileSyncMetadataDao?.deleteImportsByCategory(category)
    }

    suspend fun seedDefaultFileSyncMetadataIfEmpty() {
        // Seeds sample sync records only when the DAO exists and its table is empty, so existing
        // records are never duplicated.
        val dao = fileSyncMetadataDao ?: return
        // Any existing row, even one, skips the seed.
        if (dao.getCount() != 0) return

        // Import times are set relative to now, for example 14_400_000 ms is four hours ago and
        // 172_800_000 ms is two days ago, so the sample entries always look recent.
        val defaultItems = listOf(
            FileSyncMetadata(
                fileName = "academic_plan_2026.csv",
                fileHash = "7f83b1657ff1fc53b92dc18148a1d65dfc2d4b1fa3d677284addd200126d9069",
                category = "Academic Plan",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 14_400_000,
                rowCount = 1225,
                localFilePathOrAsset = "assets/academic_backup.json",
                targetTable = "academic_plan/master"
            ),
            FileSyncMetadata(
                fileName = "curriculum_revisions_class_viii.csv",
                fileHash = "a1b2c3d4e5f60718293a4b5c6d7e8f9012345678abcdef0123456789abcdef01",
                category = "Academic Plan",
                syncStatus = "CHANGED",
                importedAt = System.currentTimeMillis() - 7_200_000,
                rowCount = 48,
                localFilePathOrAsset = "storage/emulated/0/Download/curriculum_revisions_class_viii.csv",
                targetTable = "academic_plan/class_viii"
            ),
            FileSyncMetadata(
                fileName = "islamiyat_class_ix_updated.csv",
                fileHash = "f9e8d7c6b5a43210fedcba98765432101234567890abcdef1234567890abcdef",
                category = "Academic Plan",
                syncStatus = "NEW",
                importedAt = System.currentTimeMillis() - 1_800_000,
                rowCount = 36,
                localFilePathOrAsset = "storage/emulated/0/Download/islamiyat_class_ix_updated.csv",
                targetTable = "academic_plan/islamiyat_ix"
            ),
            FileSyncMetadata(
                fileName = "resource_team_roster_2026.csv",
                fileHash = "c0ffee123456789abcdef0123456789abcdef0123456789abcdef0123456789a",
                category = "Academic Resource Team Members",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 172_800_000,
                rowCount = 120,
                localFilePathOrAsset = "assets/resource_team.csv",
                targetTable = "resource_team/roster"
            ),
            FileSyncMetadata(
                fileName = "sindh_teachers_additions.csv",
                fileHash = "deadbeef123456789abcdef0123456789abcdef0123456789abcdef012345678",
                category = "Academic Resource Team Members",
                syncStatus = "CHANGED",
                importedAt = System.currentTimeMillis() - 7_200_000,
                rowCount = 14,
                localFilePathOrAsset = "storage/emulated/0/Documents/sindh_teachers_additions.csv",
                targetTable = "resource_team/sindh"
            ),
            FileSyncMetadata(
                fileName = "chemistry_class_ix_cover.png",
                fileHash = "550e8400e29b41d4a7164466554400001234567890abcdef1234567890abcdef",
                category = "Subject/Class Images",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 86_400_000,
                rowCount = 1,
                localFilePathOrAsset = "assets/images/chemistry.png",
                targetTable = "subject_images/chemistry_ix.png"
            ),
            FileSyncMetadata(
                fileName = "computer_science_class_x_hd.jpg",
                fileHash = "6ba7b8109dad11d180b400c04fd430c8fedcba98765432101234567890abcdef",
                category = "Subject/Class Images",
                syncStatus = "NEW",
                importedAt = System.currentTimeMillis() - 900_000,
                rowCount = 1,
                localFilePathOrAsset = "storage/emulated/0/Pictures/cs_x.jpg",
                targetTable = "subject_images/computer_science_x.jpg"
            ),
            FileSyncMetadata(
                fileName = "level_incharges_profiles.csv",
                fileHash = "1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef",
                category = "Level Incharges",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 259_200_000,
                rowCount = 4,
                localFilePathOrAsset = "assets/level_incharges.csv",
                targetTable = "level_incharges/master"
            ),
            FileSyncMetadata(
                fileName = "subject_experts_directory.csv",
                fileHash = "fedcba9876543210fedcba9876543210fedcba9876543210fedcba9876543210",
                category = "Subject Experts",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 172_800_000,
                rowCount = 12,
                localFilePathOrAsset = "assets/subject_experts.csv",
                targetTable = "subject_experts/master"
            ),
            FileSyncMetadata(
                fileName = "maths_expert_new_profile.csv",
                fileHash = "9876543210abcdef9876543210abcdef9876543210abcdef9876543210abcdef",
                category = "Subject Experts",
                syncStatus = "CHANGED",
                importedAt = System.currentTimeMillis() - 5_400_000,
                rowCount = 2,
                localFilePathOrAsset = "storage/emulated/0/Download/maths_expert.csv",
                targetTable = "subject_experts/maths"
            ),
            FileSyncMetadata(
                fileName = "onboarding_banner_slide1.png",
                fileHash = "4433221100aabbccddeeff00112233445566778899aabbccddeeff0011223344",
                category = "Onboarding Screen Page 1",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 432_000_000,
                rowCount = 1,
                localFilePathOrAsset = "assets/onboarding1.png",
                targetTable = "onboarding/slide1.png"
            ),
            FileSyncMetadata(
                fileName = "onboarding_banner_slide2.png",
                fileHash = "11223344556677889900aabbccddeeff11223344556677889900aabbccddeeff",
                category = "Onboarding Screen Page 2",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 432_000_000,
                rowCount = 1,
                localFilePathOrAsset = "assets/onboarding2.png",
                targetTable = "onboarding/slide2.png"
            ),
            FileSyncMetadata(
                fileName = "district_focal_persons_steam.csv",
                fileHash = "aabbccddeeff00112233445566778899aabbccddeeff00112233445566778899",
                category = "District Focal Persons (STEAM)",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 86_400_000,
                rowCount = 8,
                localFilePathOrAsset = "assets/focal_persons.csv",
                targetTable = "district_focal_persons/steam"
            ),
            FileSyncMetadata(
                fileName = "special_thanks_mentors.csv",
                fileHash = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff",
                category = "Special Thanks Persons",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 172_800_000,
                rowCount = 6,
                localFilePathOrAsset = "assets/special_thanks.csv",
                targetTable = "special_thanks/mentors"
            ),
            FileSyncMetadata(
                fileName = "district_education_officers_punjab.csv",
                fileHash = "33221100ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544",
                category = "District Education Officers",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 172_800_000,
                rowCount = 10,
                localFilePathOrAsset = "assets/deos.csv",
                targetTable = "district_officers/punjab"
            ),
            FileSyncMetadata(
                fileName = "review_committee_members.csv",
                fileHash = "99887766554433221100ffeeddccbbaa99887766554433221100ffeeddccbbaa",
                category = "Review Committee Members",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 259_200_000,
                rowCount = 7,
                localFilePathOrAsset = "assets/review_committee.csv",
                targetTable = "review_committee/members"
            ),
            FileSyncMetadata(
                fileName = "academic_calendar_events_2026.csv",
                fileHash = "7766554433221100ffeeddccbbaa99887766554433221100ffeeddccbbaa9988",
                category = "Academic Calendar Events",
                syncStatus = "ALREADY_SYNCED",
                importedAt = System.currentTimeMillis() - 86_400_000,
                rowCount = 24,
                localFilePathOrAsset = "assets/calendar_events.csv",
                targetTable = "calendar_events/master"
            ),
            FileSyncMetadata(
                fileName = "midterm_exam_datesheet_update.csv",
                fileHash = "66554433221100ffeeddccbbaa99887766554433221100ffeeddccbbaa998877",
                category = "Academic Calendar Events",
                syncStatus = "NEW",
                importedAt = System.currentTimeMillis() - 600_000,
                rowCount = 8,
                localFilePathOrAsset = "storage/emulated/0/Download/midterm_exam_update.csv",
                targetTable = "calendar_events/midterm_2026"
            )
        )

        // All sample entries are inserted in one batch call.
        dao.insertImports(defaultItems)
    }

    suspend fun fetchAndSyncDeoMembers(
        appsScriptUrl: String = GoogleAppsScriptHelper.GAS_ENDPOINT
    ): Result<List<DistrictEducationOfficer>> {
        // Runs on the IO dispatcher; it uses a new SyncRepository instead of the lazily built one,
        // and returns that call's Result.
        return withContext(Dispatchers.IO) {
            SyncRepository(context).fetchAndSyncDeoMembers(appsScriptUrl)
        }
    }

    fun getDistrictEducationOfficersFlow(): Flow<List<DistrictEducationOfficer>> {
        // The database is looked up on each call rather than cached.
        val database = (context.applicationContext as? AcademicApp)?.database
        // Observes the database table when available; otherwise a one-time flow of built-in
        // officers, which never updates.
        return database?.districtEducationOfficerDao()?.getAllDistrictEducationOfficers()
            ?: flowOf(DefaultDistrictEducationOfficers.getOfficers(context))
    }

    fun getReviewCommitteeMembersFlow(): Flow<List<DistrictRepresentativeMember>> {
        val database = (context.applicationContext as? AcademicApp)?.database
        // Falls back to a single emission of the built-in members when the app database is
        // unavailable.
        return database?.reviewCommitteeDao()?.getAllReviewCommitteeMembers()
            ?: flowOf(DefaultDistrictRepresentativeTeam.getDefaultMembers())
    }

    // Software & Branding operations
    fun getActiveSoftwareBranding(): Flow<List<SoftwareBranding>> {
        // Uses the safe DAO lookup; an empty single-emission flow when no DAO can be found.
        return getSoftwareBrandingDaoSafe()?.getActiveSoftwareBranding() ?: flowOf(emptyList())
    }

    fun getAllSoftwareBranding(): Flow<List<SoftwareBranding>> {
        // Includes inactive rows, unlike the active-only flow.
        return getSoftwareBrandingDaoSafe()?.getAllSoftwareBranding() ?: flowOf(emptyList())
    }

    suspend fun getAllSoftwareBrandingSync(): List<SoftwareBranding> {
        // Empty list when no branding DAO is available.
        return getSoftwareBrandingDaoSafe()?.getAllSoftwareBrandingSync() ?: emptyList()
    }

    suspend fun insertSoftwareBranding(item: SoftwareBranding) {
        // Silently skipped when no branding DAO is available.
        getSoftwareBrandingDaoSafe()?.insertSoftwareBranding(item)
    }

    suspend fun insertSoftwareBrandingList(items: List<SoftwareBranding>) {
        // Batch insert; no-op without a DAO.
        getSoftwareBrandingDaoSafe()?.insertSoftwareBrandingList(items)
    }

    suspend fun deleteSoftwareBranding(serialNo: Int) {
        // The serial number is passed to the DAO's delete-by-id call, so it works as the row's id.
        getSoftwareBrandingDaoSafe()?.deleteSoftwareBrandingById(serialNo)
    }
}
