package com.example.data

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.AppsScriptStubRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataRepositoryTest {
    /**
     * As a per-test rule rather than a class rule, the stub starts and stops around each test,
     * each time over a fresh copy of its data.
     */
    @get:Rule val stub = AppsScriptStubRule()

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * These are lateinit because they are assigned in setUp, which runs before every test.
     */
    private lateinit var database: AppDatabase
    private lateinit var repository: DataRepository

    @Before
    fun setUp() {
        // Built as AcademicApp builds it.
        database = Room.databaseBuilder(context, AppDatabase::class.java, "academic_database_v4")
            .addMigrations(*DatabaseMigrationStrategy.ALL_MIGRATIONS)
            .fallbackToDestructiveMigration(true)
            .build()
        // The repository takes each DAO separately, all taken from the same database instance.
        repository = DataRepository(
            context,
            database.academicDao(),
            database.calendarEventDao(),
            database.fileSyncMetadataDao(),
            database.softwareBrandingDao(),
            database.thanksMemberDao()
        )
    }

    /**
     * Closing after each test releases the database before the next setUp opens one under the same
     * name.
     */
    @After
    fun tearDown() = database.close()

    /**
     * unit defaults to "Unit " plus the month, so row("CLASS VI", "ENGLISH", "APRIL") has unit
     * "Unit APRIL", which the first test reads back.
     */
    private fun row(className: String, subject: String, month: String, unit: String = "Unit $month") =
        AcademicData(className = className, subjectName = subject, month = month, unit = unit)

    /**
     * id defaults to 0, and region, subject and classGroup have fixed defaults, so two members
     * differ only in what a test passes.
     */
    private fun member(name: String, pid: String, id: Int = 0, region: String = "BADIN", subject: String = "ENGLISH", classGroup: String = "CLASS VI") =
        ResourceTeamMember(name = name, pid = pid, id = id, title = "Teacher", region = region, subject = subject, classGroup = classGroup)

    @Test
    fun academicPlanRowsAreListedByClassSubjectAndMonth() = runBlocking {
        repository.insertAll(listOf(row("CLASS VI", "ENGLISH", "APRIL"), row("CLASS VI", "MATHEMATICS", "MAY"), row("CLASS IX", "PHYSICS", "JUNE")))
        // Classes come back distinct and sorted as strings, so "CLASS IX" precedes "CLASS VI"
        // because 'I' sorts before 'V'.
        assertEquals(listOf("CLASS IX", "CLASS VI"), repository.getClasses().first())
        assertEquals(listOf("ENGLISH", "MATHEMATICS"), repository.getSubjectsForClass("CLASS VI").first())
        val months = repository.getMonthsForSubject("CLASS VI", "ENGLISH").first()
        assertEquals(listOf("Unit APRIL"), months.map { it.unit })
        // The id of a months-list row is what getMonthDetails looks up.
        assertEquals("APRIL", repository.getMonthDetails(months[0].id).first()!!.month)
        assertEquals(3, repository.getAllData().first().size)
    }

    @Test
    fun searchMatchesSubjectClassAndUnit() = runBlocking {
        repository.insertAll(listOf(row("CLASS VI", "ENGLISH", "APRIL", "Greetings"), row("CLASS IX", "PHYSICS", "MAY", "Motion")))
        // "moti" finds unit "Motion" and "class vi" finds class "CLASS VI", so search ignores case
        // across unit and class names.
        assertEquals(listOf("PHYSICS"), repository.search("moti").first().map { it.subjectName })
        assertEquals(listOf("ENGLISH"), repository.search("class vi").first().map { it.subjectName })
        assertTrue(repository.search("nothing like this").first().isEmpty())
    }

    @Test
    fun favouriteIsToggledAndListed() = runBlocking {
        repository.insertAll(listOf(row("CLASS VI", "ENGLISH", "APRIL"), row("CLASS VI", "ENGLISH", "MAY")))
        // The lookup returns null when no row has that class, subject and month, hence the !!.
        val may = repository.findDataByClassSubjectMonth("CLASS VI", "ENGLISH", "MAY")!!
        repository.toggleFavorite(may.id, true)
        assertEquals(listOf("MAY"), repository.getFavorites().first().map { it.month })
        repository.toggleFavorite(may.id, false)
        assertTrue(repository.getFavorites().first().isEmpty())
    }

    @Test
    fun monthOrdersPerLevelAndClassStartInAprilAndOrderTheMonths() = runBlocking {
        repository.populateDefaultLevelMonthOrders()
        // The four default levels come back sorted by name, not in school order.
        assertEquals(listOf("Elementary", "Higher Secondary", "Primary", "Secondary"), repository.getAllLevelMonthOrdersSync().map { it.levelName })
        val elementary = repository.getLevelMonthOrderSync("Elementary")!!
        assertEquals("APRIL", elementary.startMonth)
        assertTrue(elementary.monthOrder.startsWith("APRIL,MAY,"))
        // Saving a level order propagates it to every class of the level.
        assertEquals(elementary.monthOrder, repository.getClassMonthOrder("CLASS VI").first()!!.monthOrder)

        // JANUARY is inserted first but listed after APRIL and MAY, because the Elementary order
        // starts in April and propagates to CLASS VI.
        repository.insertAll(listOf(row("CLASS VI", "ENGLISH", "JANUARY"), row("CLASS VI", "ENGLISH", "APRIL"), row("CLASS VI", "ENGLISH", "MAY")))
        assertEquals(listOf("APRIL", "MAY", "JANUARY"), repository.getMonthsForSubject("CLASS VI", "ENGLISH").first().map { it.month })

        // A class order set directly overrides the propagated level order for that class.
        repository.updateClassMonthOrder("CLASS VI", "MAY,JANUARY,APRIL")
        assertEquals(listOf("MAY", "JANUARY", "APRIL"), repository.getMonthsForSubject("CLASS VI", "ENGLISH").first().map { it.month })
        // Updating the level after the class order was set still reorders CLASS VI, so a level
        // update rewrites the orders of its classes too.
        repository.updateLevelMonthOrder("Elementary", "JANUARY,APRIL,MAY")
        // startMonth follows the first entry of the new order.
        assertEquals("JANUARY", repository.getLevelMonthOrderSync("Elementary")!!.startMonth)
        assertEquals(listOf("JANUARY", "APRIL", "MAY"), repository.getMonthsForSubject("CLASS VI", "ENGLISH").first().map { it.month })
    }

    @Test
    fun monthOrderFallsBackFromClassToLevelToCalendar() = runBlocking {
        repository.insertAll(listOf(row("CLASS IX", "PHYSICS", "APRIL"), row("CLASS IX", "PHYSICS", "JANUARY"), row("CLASS IX", "PHYSICS", "JUNE")))
        // No order saved: calendar order.
        assertEquals(listOf("JANUARY", "APRIL", "JUNE"), repository.getMonthsForSubject("CLASS IX", "PHYSICS").first().map { it.month })
        // Level order only (no class order): the level decides; months it does not list go last.
        repository.insertLevelMonthOrder(LevelMonthOrder("Secondary", "JUNE", "JUNE,APRIL"))
        // The level lists only JUNE and APRIL, so JANUARY, which it leaves out, is placed after
        // them.
        assertEquals(listOf("JUNE", "APRIL", "JANUARY"), repository.getMonthsForSubject("CLASS IX", "PHYSICS").first().map { it.month })
        // A class order wins over the level order.
        repository.insertClassMonthOrder(ClassMonthOrder("CLASS IX", "APRIL,JANUARY,JUNE"))
        assertEquals(listOf("APRIL", "JANUARY", "JUNE"), repository.getMonthsForSubject("CLASS IX", "PHYSICS").first().map { it.month })
    }

    @Test
    fun startUpSeedsTeamEventsOrdersBrandingAndImportsTheBundledPlan() = runBlocking {
        // Starts from an empty database, so every seeding step runs once.
        repository.insertInitialDataIfEmpty()
        // academic_backup.json is imported into the empty database.
        assertEquals(listOf("CLASS IX", "CLASS VI"), repository.getClasses().first())
        val team = repository.getResourceTeamMembers().first()
        assertTrue(team.size > 300)
        // A class name is matched against level groups here: CLASS IV returns only Primary
        // members.
        val primaryEnglish = repository.getMembersByClassAndSubject("CLASS IV", "ENGLISH").first()
        assertTrue(primaryEnglish.isNotEmpty())
        assertTrue(primaryEnglish.all { it.subject == "ENGLISH" && it.classGroup.startsWith("Primary") })
        // A level name is accepted as well, and the check holds for every member returned.
        assertTrue(repository.getMembersByClass("Secondary").first().all { it.classGroup.startsWith("Secondary") })
        assertEquals(12, repository.getCalendarEventCount())
        assertEquals(4, repository.getAllLevelMonthOrdersSync().size)
        assertEquals("Bluefield Labs", repository.getAllSoftwareBrandingSync().single().softwareName)
        // This DAO read runs on Dispatchers.IO because Room rejects queries on the main thread,
        // which is the thread running the test under Robolectric.
        assertEquals(listOf(1), withContext(Dispatchers.IO) { database.thanksMemberDao().getAllThanksMembersSync() }.map { it.serialNo })
    }

    @Test
    fun calendarEventsAreAddedUpdatedDeletedAndSeeded() = runBlocking {
        repository.populateDefaultCalendarEvents()
        assertEquals(12, repository.getCalendarEventCount())
        // Of the 12 seeded events, exactly these two are holidays, returned in this order.
        assertEquals(listOf("Summer Vacation", "Winter Vacation"), repository.getCalendarEventsByCategory("Holiday").first().map { it.title })
        // Clearing first means the final count of 0 reflects only the event added below.
        repository.clearAllCalendarEvents()

        repository.insertCalendarEvent(CalendarEvent(title = "Science Fair", date = "2026-10-02", month = "OCTOBER", className = "CLASS IX"))
        val event = repository.getCalendarEventsByClass("CLASS IX").first().single()
        // copy keeps the stored id, so this update changes the existing row rather than adding
        // one.
        repository.updateCalendarEvent(event.copy(title = "Science Exhibition", isCompleted = true))
        val updated = repository.getCalendarEventsByMonth("OCTOBER").first().single()
        assertEquals("Science Exhibition", updated.title)
        assertTrue(updated.isCompleted)
        // The search matches the updated title, not the original "Science Fair".
        assertEquals(listOf(event.id), repository.searchCalendarEvents("exhib").first().map { it.id })
        repository.deleteCalendarEvent(event.id)
        assertEquals(0, repository.getCalendarEventCount())
    }

    @Test
    fun welcomeAndHomeScreenDataAreSavedAndReadBack() = runBlocking {
        repository.insertWelcomeScreenData(WelcomeScreenData(title = "Welcome title", academicYear = "2027-28"))
        repository.insertHomeScreenData(HomeScreenData(headerTitle = "Header", showSettingsIcon = false))
        assertEquals("2027-28", repository.getWelcomeScreenDataSync()!!.academicYear)
        assertEquals("Welcome title", repository.getWelcomeScreenData().first()!!.title)
        assertEquals("Header", repository.getHomeScreenDataSync()!!.headerTitle)
        assertFalse(repository.getHomeScreenData().first()!!.showSettingsIcon)
    }

    @Test
    fun subjectImagesAreSavedAndDeleted() = runBlocking {
        val uri = "https://lh3.googleusercontent.com/d/english-vi"
        repository.saveSubjectImage("CLASS VI ENGLISH", uri)
        assertTrue(repository.getSubjectImage("CLASS VI ENGLISH").first()!!.imageUri!!.isNotBlank())
        // Saving a null URI deletes the row, so the read returns no entity rather than one with a
        // null URI.
        repository.saveSubjectImage("CLASS VI ENGLISH", null)
        assertNull(repository.getSubjectImage("CLASS VI ENGLISH").first())
    }

    @Test
    fun duplicateCleanupKeepsOneCopyAndSparesOtherMembersWithTheSameId() = runBlocking {
        val older = member("Ana", "P1")
        val newer = member("Ana B.", "P1", id = 5)
        val other = member("Bilal", "P2", region = "THATTA")
        // The members are inserted through the DAO, bypassing the repository's insert, which would
        // merge the two P1 rows itself.
        database.academicDao().insertResourceTeamMemberList(listOf(older, newer, other))
        repository.removeDuplicateResourceTeamMembers()
        // The highest id of the duplicate pair survives; the other id-0 member stays.
        assertEquals(setOf("Ana B.", "Bilal"), repository.getAllResourceTeamMembersSync().map { it.name }.toSet())
    }

    @Test
    fun membersBySubjectFilterOnTheSubjectColumn() = runBlocking {
        database.academicDao().insertResourceTeamMemberList(listOf(member("Ana", "P1"), member("Bilal", "P2", subject = "PHYSICS")))
        assertEquals(listOf("Bilal"), database.academicDao().getMembersBySubject("PHYSICS").first().map { it.name })
        // The repository read goes through the same subject column, so only Ana, who has the
        // default ENGLISH subject, is returned.
        assertEquals(listOf("Ana"), repository.getMembersBySubject("ENGLISH").first().map { it.name })
    }

    @Test
    fun bulkPlanSyncUpdatesInsertsAndPurgesStaleRowsAndImages() = runBlocking {
        val dao = database.academicDao()
        repository.insertAll(listOf(row("CLASS VI", "ENGLISH", "APRIL"), row("CLASS IX", "PHYSICS", "MAY")))
        repository.toggleFavorite(repository.findDataByClassSubjectMonth("CLASS VI", "ENGLISH", "APRIL")!!.id, true)
        dao.insertOrUpdateSubjectImage(SubjectImage("CLASS IX PHYSICS", "img"))
        // " class vi " / "english" / "april" matches the stored APRIL row once trimmed and
        // case-folded, so that row is updated. MAY is new and is inserted. CLASS IX PHYSICS is
        // absent from the fetch, so it is removed together with its subject image.
        val changed = dao.syncAcademicPlanBulk(listOf(row(" class vi ", "english", "april", "New unit"), row("CLASS VI", "ENGLISH", "MAY")), true)
        // One update, one insert, one purge.
        assertEquals(3, changed)
        val april = repository.findDataByClassSubjectMonth("CLASS VI", "ENGLISH", "APRIL")!!
        assertEquals("New unit", april.unit)
        // The update keeps the row's favourite flag, which is not part of the fetched data.
        assertTrue(april.isFavorite)
        assertEquals(listOf("APRIL", "MAY"), repository.getAllAcademicDataSync().map { it.month }.sorted())
        assertTrue(repository.getAllSubjectImagesSync().isEmpty())
        // An empty fetch never wipes the plan.
        assertEquals(0, dao.syncAcademicPlanBulk(emptyList(), true))
        assertEquals(2, dao.getCount())
    }

    @Test
    fun insertingAMatchingMemberOverwritesItAndBlankPidMembersStayApart() = runBlocking {
        repository.insertResourceTeamMember(member("Ana", "P1"))
        // "p1 " matches "P1" once trimmed and case-folded, so the second insert overwrites the
        // first instead of adding a row.
        repository.insertResourceTeamMember(member("Ana Khan", "p1 "))
        assertEquals(listOf("Ana Khan"), repository.getAllResourceTeamMembersSync().map { it.name })

        repository.clearAllResourceTeamMembers()
        repository.insertResourceTeamMember(member("Bilal", ""))
        repository.insertResourceTeamMember(member("Sara", "", region = "THATTA"))
        val members = repository.getAllResourceTeamMembersSync()
        assertEquals(setOf("Bilal", "Sara"), members.map { it.name }.toSet())
        // Each member with a blank pid is given a generated pid starting with "RT-", which keeps
        // the two rows apart.
        assertTrue(members.all { it.pid.startsWith("RT-") })
    }

    @Test
    fun bulkSubjectImageSyncUpdatesCaseVariantsAndDropsStaleImages() = runBlocking {
        val dao = database.academicDao()
        dao.insertSubjectImageList(listOf(SubjectImage("CLASS VI ENGLISH", "old"), SubjectImage("CLASS IX PHYSICS", "p")))
        // The result is 2: one update of the case variant and one removal of the stale PHYSICS
        // image. The surviving row keeps its stored key, "CLASS VI ENGLISH", not the fetched
        // spelling.
        assertEquals(2, dao.syncSubjectImagesBulk(listOf(SubjectImage(" class vi english", "new")), true))
        assertEquals(listOf(SubjectImage("CLASS VI ENGLISH", "new")), repository.getAllSubjectImagesSync())
    }
}
