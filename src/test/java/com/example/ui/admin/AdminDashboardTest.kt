/*
 * Robolectric Compose tests that drive AdminDashboardScreen over the app's real repository and
 * sync manager, with AppsScriptStubRule answering the cloud calls. Each test first waits in
 * startedViewModel for the start-up sync, the view model's seeding and the sync after it to end.
 * It then opens one dashboard section and clicks through it. Any file picker the dashboard opens
 * is answered at once by registryOwner with the URI in picked. That URI is served by
 * TestFilesProvider and a content resolver stream registered in testFile. Each outcome is checked
 * by polling both the screen text and the stub's sheet rows until they agree.
 */
package com.example.ui.admin

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.example.AcademicApp
import com.example.AppsScriptStubRule
import com.example.data.ResourceTeamMember
import com.example.data.remote.SyncStatus
import com.example.ui.AcademicViewModel
import com.example.ui.screens.AdminDashboardScreen
import com.example.ui.screens.SubjectsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/** Gives test files an image or CSV type, as a document provider would. */
class TestFilesProvider : ContentProvider() {
    /**
     * Returning true reports the provider as loaded, which Robolectric.setupContentProvider needs
     * before it will register the authority.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".csv")) "text/csv" else "image/png"
    /**
     * Queries, inserts, deletes and updates do nothing; the file bytes come from the input stream
     * suppliers that testFile registers on the shadow content resolver.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/**
 * Native graphics mode gives Bitmap.createBitmap and compress real image code, so the PNGs built
 * in the photo and logo tests hold real image bytes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdminDashboardTest {
    /**
     * Order 0 makes this the outermost rule, so the stub is running before the host activity is
     * registered and launched, and it is torn down last.
     */
    @get:Rule(order = 0) val stub = AppsScriptStubRule()
    // The app's manifest does not declare the host activity the screens are set into.
    @get:Rule(order = 1) val hostActivity = object : ExternalResource() {
        // Runs before the compose rule (order 2), which launches the ComponentActivity in its own
        // setup and would not find it otherwise.
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }
    /**
     * Launches the ComponentActivity; each test then replaces its content with setContent.
     */
    @get:Rule(order = 2) val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Reads the application on each access and types it as AcademicApp for its repository, sync
     * manager and cache directory.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AcademicApp>()
    /**
     * The URI that the next picker launch returns; a test sets it before each click that opens a
     * picker, and it stays null until then.
     */
    private var picked: Uri? = null
    /**
     * Set by the onLogout callback passed in showDashboard, so a test can see that the logout
     * button reached it.
     */
    private var loggedOut = false

    // Every file picker of the dashboard answers with [picked].
    private val registryOwner = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            // Nothing is launched: the result is dispatched at once with RESULT_OK, so the
            // picker's callback runs during the click that opened it.
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                // The contract turns this intent back into its output, with picked as the intent's
                // data.
                dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(picked))
            }
        }
    }

    /**
     * Registers the provider authority so the resolver can report the file's type, then maps the
     * URI to the given bytes.
     */
    private fun testFile(name: String, content: ByteArray): Uri {
        Robolectric.setupContentProvider(TestFilesProvider::class.java, "com.example.testfiles")
        val uri = Uri.parse("content://com.example.testfiles/$name")
        // The supplier makes a new stream on each open, so the same URI can be read more than
        // once.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(content) }
        return uri
    }

    // The app's start-up sync and the view model's that follows its seeding rewrite the local lists
    // from the cloud, so a test begins once both are over. (Robolectric's clock stands still here, so
    // the waits count real pauses.)
    private fun idleUntil(tries: Int = 1200, cond: () -> Boolean): Boolean {
        // Each try checks the condition first, then drains the main looper and sleeps 50 ms. The
        // default 1200 tries wait at least 60 s. Timing out returns false instead of throwing, so
        // callers decide what a miss means.
        repeat(tries) { if (cond()) return true; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        return false
    }
    private fun startedViewModel(): AcademicViewModel {
        val sm = app.syncManager
        // The result is ignored: the sync may already be over before this looks, so up to 40 tries
        // (about 2 s) only give it a chance to start.
        idleUntil(40) { sm.syncStatus.value == SyncStatus.SYNCING }
        // Only once the sync has been seen running or skipped must it also end, or the test stops
        // with this message.
        check(idleUntil { sm.syncStatus.value != SyncStatus.SYNCING }) { "start-up sync did not end" }
        // Building the view model starts its seeding, which is why this waits until the start-up
        // sync is over.
        val vm = AcademicViewModel(app.repository, app.syncManager, app.userSessionManager)
        // Non-empty file sync metadata marks the end of seeding.
        check(idleUntil { runBlocking { app.repository.getAllFileSyncMetadata().first() }.isNotEmpty() }) { "no seeding" }
        // Seeding is followed by another sync, awaited the same way: first a short chance to
        // start, then a required end.
        idleUntil(40) { sm.syncStatus.value == SyncStatus.SYNCING }
        check(idleUntil { sm.syncStatus.value != SyncStatus.SYNCING }) { "sync did not end" }
        return vm
    }

    private fun showDashboard(section: String) {
        val vm = startedViewModel()
        rule.setContent {
            // Pickers launched inside the dashboard look up this owner, so they reach the registry
            // above and not the activity's own.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides registryOwner) {
                AdminDashboardScreen(vm, onNavigateBack = {}, onLogout = { loggedOut = true })
            }
        }
        // Section headers can lie below the first view, so each one is scrolled into view before
        // the click opens it.
        rule.onNodeWithText(section).performScrollTo().performClick()
    }

    /**
     * Uses the plural query so that no match or several matches give a Boolean instead of
     * throwing.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Polls for up to 30 s. Any throwable, whether from a timeout or from the condition itself
     * (such as a !! on a missing row), becomes an AssertionError carrying a dump of the whole
     * semantics tree, up to 100 levels deep.
     */
    private fun waitUntil(cond: () -> Boolean) = try {
        // The dashboard's coroutines resume on the main looper, so it is run between checks.
        rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); cond() }
    } catch (e: Throwable) {
        throw AssertionError("timed out on screen:\n" + rule.onAllNodes(isRoot()).printToString(maxDepth = 100), e)
    }
    /**
     * Finds the field by its label text and replaces all its text, so earlier contents such as an
     * edited district do not remain.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    /**
     * Scans every row of the category's sheet and returns the first one in which any column's
     * string equals name exactly. For example, stubRow("Annual_Academic_Plan", "Unit 3 Force")
     * matches on the unit column. It returns null when no row matches.
     */
    private fun stubRow(category: String, name: String): JSONObject? {
        val rows = stub.rows(category)
        return (0 until rows.length()).map { rows.getJSONObject(it) }
            .firstOrNull { row -> row.keys().asSequence().any { row.optString(it) == name } }
    }

    @Test
    fun educationOfficerWithPhotoIsSavedEditedAndDeletedInTheCloudAndTheList() {
        // Adds an officer with a photo, then edits the district, then deletes the officer,
        // checking the stub's DEOs sheet and the list after each step.
        showDashboard("Education Officers")
        rule.onNodeWithText("Add").performClick()
        type("Name", "Test Officer")
        type("Designation", "DEO Secondary")
        type("District", "Thatta")
        // Builds an 8×8 PNG in memory and sets it as picked before "Add Pic" opens the picker.
        picked = testFile("photo.png", ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        rule.onNodeWithText("Add Pic").performClick()
        rule.onNodeWithText("Confirm & Publish").performClick()
        // "[ Img ]" shows that the confirmed photo is attached to the form before saving.
        waitUntil { shown("[ Img ]") }
        rule.onNodeWithText("Save").performClick()

        // All three conditions must hold together: the dialog has closed (no Save button), the
        // cloud row exists, and the list shows the "name — district" line.
        waitUntil { !shown("Save") && stubRow("DEOs", "Test Officer") != null && shown("Test Officer — Thatta") }
        val photo = stubRow("DEOs", "Test Officer")!!.optString("Direct_CDN_URL__lh3_")
        // The photo column must point into the stub's /images/ path, which shows that the image
        // was uploaded and its URL stored in the row; the value is used as the failure message.
        assertTrue(photo, photo.startsWith(stub.baseUrl + "/images/"))

        // Clicking a list entry opens it for editing.
        rule.onNodeWithText("Test Officer — Thatta").performScrollTo().performClick()
        type("District", "Badin")
        rule.onNodeWithText("Save").performClick()
        // The safe call keeps the check polling while the row is briefly absent, and the list line
        // must change from Thatta to Badin.
        waitUntil { !shown("Save") && stubRow("DEOs", "Test Officer")?.optString("District") == "Badin" && shown("Test Officer — Badin") }

        // The delete control is found by its content description, which carries the list line.
        rule.onNodeWithContentDescription("Delete Test Officer — Badin").performScrollTo().performClick()
        waitUntil { stubRow("DEOs", "Test Officer") == null && !shown("Test Officer — Badin") }
    }

    @Test
    fun reviewCommitteeMemberAddedKeepsItsDistrictInTheCloudAndTheList() {
        showDashboard("Review Committee")
        rule.onNodeWithText("Add").performClick()
        type("Name", "Dr. Aftab Junejo")
        type("Designation", "Subject Reviewer")
        type("District", "Khairpur")
        rule.onNodeWithText("Save").performClick()
        waitUntil { !shown("Save") && stubRow("Review_Committee", "Dr. Aftab Junejo") != null && shown("Dr. Aftab Junejo — Khairpur") }
        // Checks the stored district column itself, not just that some row with the name exists.
        assertEquals("Khairpur", stubRow("Review_Committee", "Dr. Aftab Junejo")!!.optString("District"))
    }

    @Test
    fun resourceTeamMemberIsSavedToTheCloudEditedAndBulkDeletedFromTheList() {
        showDashboard("Resource Team")
        rule.onNodeWithText("Add").performClick()
        type("Name", "Test Member")
        type("Title", "SST")
        type("Subject", "PHYSICS")
        type("Class Group", "CLASS IX")
        type("Region", "Thatta")
        rule.onNodeWithText("Save").performClick()
        waitUntil { !shown("Save") && shown("Test Member — PHYSICS CLASS IX") && stubRow("Resource_Committee", "Test Member") != null }

        rule.onNodeWithText("Test Member — PHYSICS CLASS IX").performScrollTo().performClick()
        type("Subject", "CHEMISTRY")
        rule.onNodeWithText("Save").performClick()
        waitUntil { !shown("Save") && shown("Test Member — CHEMISTRY CLASS IX") && stubRow("Resource_Committee", "Test Member")?.optString("Subject") == "CHEMISTRY" }
        // Exactly one node contains "Test Member", so the edit replaced the entry rather than
        // adding a second one.
        assertEquals(1, rule.onAllNodesWithText("Test Member", substring = true).fetchSemanticsNodes().size)

        // Selecting one entry makes the bulk button read "Delete Selected (1)".
        rule.onNodeWithContentDescription("Select Test Member — CHEMISTRY CLASS IX").performScrollTo().performClick()
        rule.onNodeWithText("Delete Selected (1)").performClick()
        waitUntil { !shown("Test Member — CHEMISTRY CLASS IX") && stubRow("Resource_Committee", "Test Member") == null }
        // The member must also be gone from the local database, not only from the screen and the
        // cloud.
        assertTrue(runBlocking { app.repository.getAllResourceTeamMembersSync() }.none { it.name == "Test Member" })
    }

    @Test
    fun backupExportIsRestoredAfterTheDataIsLost() {
        showDashboard("Backup")
        // Inserted straight into the repository with a fixed id of 77, so it can be deleted by
        // that id below.
        runBlocking { app.repository.insertResourceTeamMember(ResourceTeamMember(name = "Backup Person", id = 77, title = "SST", region = "Hyderabad")) }
        rule.onNodeWithText("Export Backup").performClick()
        // Looks up the export in the cache directory by its file name prefix; this is a lambda so
        // each call looks again.
        val backup = { app.cacheDir.listFiles().orEmpty().firstOrNull { it.name.startsWith("Annual_Academic_Plan_Backup_") } }
        // Waits until the file parses as JSON, so a file that is still being written does not
        // count as done.
        waitUntil { backup()?.let { runCatching { JSONObject(it.readText()) }.isSuccess } == true }

        runBlocking { app.repository.deleteResourceTeamMemberById(77) }
        // The exported bytes are fed back through the picker as backup.json after the member has
        // been deleted locally.
        picked = testFile("backup.json", backup()!!.readBytes())
        rule.onNodeWithText("Restore Backup").performClick()
        // Restoring brings the deleted member back into the local database.
        waitUntil { runBlocking { app.repository.getAllResourceTeamMembersSync() }.any { it.name == "Backup Person" } }
    }

    @Test
    fun csvValidationNamesTheBadRowAndCommitImportsTheGoodRows() {
        showDashboard("CSV Import")
        type("Class", "CLASS IX")
        type("Subject", "PHYSICS")
        // The header is row 1 and the data rows are rows 2 to 4. The row with an empty Month is
        // row 3, which the expected message names. That leaves two valid rows, hence "Commit 2
        // Rows".
        picked = testFile(
            "plan.csv",
            ("ClassName,SubjectName,Month,Unit,SLOs,Activities\n" +
                "CLASS IX,PHYSICS,APRIL,Unit 1 Measurement,Measure,Lab\n" +
                "CLASS IX,PHYSICS,,Unit 2 Motion,Motion,Lab\n" +
                "CLASS IX,PHYSICS,MAY,Unit 3 Force,Force,Lab\n").toByteArray()
        )
        rule.onNodeWithText("Choose CSV").performClick()
        waitUntil { shown("Row 3: Month is required and cannot be empty") }
        rule.onNodeWithText("Commit 2 Rows").performScrollTo().performClick()
        // Passes only when the local rows for CLASS IX PHYSICS hold exactly the months APRIL and
        // MAY, and the cloud has the MAY unit but not the rejected one.
        waitUntil {
            runBlocking { app.repository.getAllAcademicDataSync() }
                .filter { it.className == "CLASS IX" && it.subjectName == "PHYSICS" }.map { it.month }.toSet() == setOf("APRIL", "MAY") &&
                stubRow("Annual_Academic_Plan", "Unit 3 Force") != null && stubRow("Annual_Academic_Plan", "Unit 2 Motion") == null
        }
    }

    @Test
    fun subjectOrderModuleSyncGivesTheSubjectsScreenTheStandInsDisplayNames() {
        val vm = startedViewModel()
        // Switching this state swaps the dashboard for SubjectsScreen in the same composition, on
        // the same view model.
        var subjects by mutableStateOf(false)
        rule.setContent { if (subjects) SubjectsScreen(vm, "CLASS IV", {}, {}) else AdminDashboardScreen(vm, {}, {}) }
        // Opens the Sync Modules section, whose buttons are used next.
        rule.onNodeWithText("Sync Modules").performScrollTo().performClick()
        // Syncs run in this order, each awaited by its "synced" message before the next starts, so
        // Subject Order syncs after the plan.
        listOf("Academic Plan", "Subject Order").forEach {
            rule.onNodeWithText("Sync $it").performScrollTo().performClick()
            waitUntil { shown("$it synced") }
        }
        subjects = true
        // The subjects screen must show mixed-case display names and no longer the upper-case
        // subject name.
        waitUntil { shown("English") && shown("Mathematics") && !shown("ENGLISH") }
    }

    @Test
    fun planFileImportsEveryClassAndAFileWithNoRowsReportsItsError() {
        showDashboard("CSV Import")
        // One file holding two different classes; the summary counts both rows as inserted.
        picked = testFile("all.csv", "ClassName,SubjectName,Month,Unit\nCLASS VI,URDU,APRIL,Poems\nCLASS X,BIOLOGY,MAY,Cells\n".toByteArray())
        rule.onNodeWithText("Import Plan File").performScrollTo().performClick()
        waitUntil { shown("Plan rows: 2 • inserted 2 • updated 0 • skipped 0") }
        // A file with a header and no data rows reports the error message instead of a summary.
        picked = testFile("none.csv", "ClassName,SubjectName,Month\n".toByteArray())
        rule.onNodeWithText("Import Plan File").performClick()
        waitUntil { shown("No valid data rows found in the selected file.") }
    }

    @Test
    fun teamFileImportReportsItsMessage() {
        showDashboard("CSV Import")
        // One data row under the team columns gives an import count of 1.
        picked = testFile("team.csv", "Subject,Name,Designation,Office,District\nMATHS,Team Person,SST,GHS,Jamshoro\n".toByteArray())
        rule.onNodeWithText("Import Team File").performScrollTo().performClick()
        waitUntil { shown("Success! Imported 1 team members.") }
    }

    @Test
    fun pastedBackupRestoresAPlanRow() {
        showDashboard("Backup")
        // A row the stand-in also holds, so the app's start-up sync cannot purge it again.
        type("Backup JSON", """[{"className":"CLASS IV","subjectName":"ENGLISH","month":"APRIL","unit":"Unit 1: My School"}]""")
        rule.onNodeWithText("Restore From Text").performScrollTo().performClick()
        // The message counts one curriculum record and no team members, and the unit must then be
        // in the local database.
        waitUntil { shown("Restored 1 curriculum records, 0 team members") }
        assertTrue(runBlocking { app.repository.getAllAcademicDataSync() }.any { it.unit == "Unit 1: My School" })
    }

    @Test
    fun syncModuleRunsItsCategoryAndLogoutLeaves() {
        showDashboard("Sync Modules")
        // The expected name is read from the stub's first Thanks row before the sync runs.
        val thanks = stub.rows("Thanks").getJSONObject(0).optString("Name")
        rule.onNodeWithText("Sync Special Thanks").performScrollTo().performClick()
        waitUntil { shown("Special Thanks synced") }
        // Reads the local thanks list on the IO dispatcher; orEmpty turns a null result into an
        // empty list.
        assertTrue(runBlocking(Dispatchers.IO) { app.syncManager.syncRepository.getLocalThanksMembers() }.orEmpty().any { it.name == thanks })

        rule.onNodeWithText("Logout").performClick()
        // The click calls onLogout at once, so the flag can be checked without waiting.
        assertTrue(loggedOut)
    }

    @Test
    fun aFailedCloudWriteIsToastedAndTheDashboardGoesOn() {
        showDashboard("Subject Images")
        // Waits for the seeded subject image entries to appear before using their delete controls.
        waitUntil { shown("CLASS IV ENGLISH") }
        rule.onNodeWithContentDescription("Delete CLASS IV ENGLISH").performScrollTo().performClick()
        // The first delete is expected to fail in the cloud, with the error shown as a toast whose
        // text starts with this message.
        waitUntil { ShadowToast.getTextOfLatestToast()?.toString()?.startsWith("No row in Subjects") == true }
        // The section's scope still runs the next write.
        rule.onNodeWithContentDescription("Delete CLASS IV MATHEMATICS").performScrollTo().performClick()
        // The later toast text names the second subject, which shows that this write ran after the
        // failure.
        waitUntil { ShadowToast.getTextOfLatestToast()?.toString()?.endsWith("= CLASS IV MATHEMATICS") == true }
    }

    @Test
    fun calendarEventsDeletedSingleAndSelectedAreGoneFromTheCloudAndTheList() {
        showDashboard("Calendar Events")
        // The events reach the list from a sync, so the test waits for one of them first.
        waitUntil { shown("Earth Day (2026-04-22)") }
        rule.onNodeWithContentDescription("Delete World Health Day (2026-04-07)").performScrollTo().performClick()
        // The delete re-syncs and caches the cloud's events last; once that is over it cannot bring back the next one.
        val cached = { runBlocking { app.syncManager.syncRepository.syncCacheDataStore.getCalendarEventsCache() }.map { it.title } }
        // The event must be gone from the cloud sheet, from the list and from the sync cache
        // before the next delete starts.
        waitUntil { stubRow("CalendarEvents", "World Health Day") == null && !shown("World Health Day (2026-04-07)") && "World Health Day" !in cached() }
        rule.onNodeWithContentDescription("Select Earth Day (2026-04-22)").performScrollTo().performClick()
        // Selecting one event makes the bulk button read "Delete Selected (1)".
        rule.onNodeWithText("Delete Selected (1)").performScrollTo().performClick()
        waitUntil { stubRow("CalendarEvents", "Earth Day") == null && !shown("Earth Day (2026-04-22)") }
    }

    @Test
    fun calendarEventsAreLoadedSearchedAndMarkedCompleted() {
        showDashboard("Calendar Events")
        waitUntil { shown("Earth Day (2026-04-22)") }
        // Typing into Search filters the list, so only Earth Day remains visible.
        type("Search", "Earth")
        waitUntil { shown("Earth Day (2026-04-22)") && !shown("World Health Day (2026-04-07)") }
        rule.onNodeWithContentDescription("Completed Earth Day").performScrollTo().performClick()
        // Passes when the local event is completed and the cloud row still has its title. If the
        // cloud row is missing, the !! throws and waitUntil fails at once with a screen dump
        // instead of retrying.
        waitUntil { runBlocking { app.repository.getAllCalendarEventsSync() }.single { it.title == "Earth Day" }.isCompleted && stubRow("CalendarEvents", "Earth Day")!!.has("title") }
        // The completed toggle on screen must show the on state.
        rule.onNodeWithContentDescription("Completed Earth Day").assertIsOn()

        // Offline, so that no sync refills the emptied list: the events are loaded locally.
        stub.stop()
        // Waits until no sync is running, so none refills the list after it is cleared below.
        waitUntil { app.syncManager.syncStatus.value != SyncStatus.SYNCING }
        // Empties the local events so the Load Default Events button has to fill them again.
        runBlocking { app.repository.clearAllCalendarEvents() }
        waitUntil { !shown("Earth Day (2026-04-22)") }
        rule.onNodeWithText("Load Default Events").performScrollTo().performClick()
        // The Search filter "Earth" still applies, so only Earth Day shows among the reloaded
        // events.
        waitUntil { shown("Earth Day (2026-04-22)") && !shown("World Health Day (2026-04-07)") }
    }

    @Test
    fun uploadLogEntryIsDeletedAndTheLogReset() {
        showDashboard("Local Drive Upload")
        // The seeded upload log holds this entry.
        waitUntil { shown("academic_plan_2026.csv") }
        rule.onNodeWithContentDescription("Delete academic_plan_2026.csv").performScrollTo().performClick()
        waitUntil { !shown("academic_plan_2026.csv") }
        rule.onNodeWithText("Reset Log").performScrollTo().performClick()
        // Resetting the log brings the seeded entry back.
        waitUntil { shown("academic_plan_2026.csv") }
    }

    @Test
    fun photoThatCouldNotBeUploadedIsLoggedAsFailed() {
        showDashboard("Local Drive Upload")
        // The stub is stopped before the upload, so the upload cannot reach the cloud.
        stub.stop()
        // Three bytes that are not an image; the provider still reports them as image/png because
        // of the .png suffix.
        picked = testFile("offline.png", byteArrayOf(1, 2, 3))
        rule.onNodeWithText("Pick Files").performScrollTo().performClick()
        // The button label carries the number of picked files.
        waitUntil { shown("Upload 1 Files") }
        rule.onNodeWithText("Upload 1 Files").performScrollTo().performClick()
        // Reads the first emission of the metadata flow on each call.
        val logged = { runBlocking { app.repository.getAllFileSyncMetadata().first() }.firstOrNull { it.fileName == "offline.png" } }
        waitUntil { logged() != null }
        // The log entry for the file must be marked FAILED.
        assertEquals("FAILED", logged()!!.status)
    }

    @Test
    fun photoOfAPersonFromTheCloudIsAttachedToTheirCloudRow() {
        showDashboard("Local Drive Upload")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Each triple gives the category button to click, the sheet that holds the person's row,
        // and the person's name.
        listOf(
            Triple("District Focal Persons (STEAM)", "Focal_Persons", "Mr. Kamran Ali"),
            Triple("District Education Officers", "DEOs", "Mr. Abdul Rehman"),
            Triple("Review Committee Members", "Review_Committee", "Prof. Imran Siddiqui")
        ).forEach { (category, sheet, name) ->
            rule.onNodeWithText(category).performScrollTo().performClick()
            // The picked file is named after the person whose cloud row the upload is expected to
            // update.
            picked = testFile("$name.png", png)
            rule.onNodeWithText("Pick Files").performScrollTo().performClick()
            waitUntil { shown("Upload 1 Files") }
            rule.onNodeWithText("Upload 1 Files").performScrollTo().performClick()
            // The row's photo URL must point into the stub's /images/ path and not end in
            // /person1.png. "Upload 0 Files" shows that the upload queue has emptied.
            waitUntil { stubRow(sheet, name)?.optString("Direct_CDN_URL__lh3_")?.let { it.startsWith(stub.baseUrl + "/images/") && !it.endsWith("/person1.png") } == true && shown("Upload 0 Files") }
        }
    }

    @Test
    fun uploadedAppLogoIsTheOneShownUntilRemoved() {
        showDashboard("Software Branding")
        // Reads the single node containing "Active logo: " and joins its text parts into one
        // string.
        val activeLogo = { rule.onAllNodesWithText("Active logo: ", substring = true).fetchSemanticsNodes().single().config[SemanticsProperties.Text].joinToString() }
        val shownFile = { File(activeLogo().removePrefix("Active logo: file://")) }
        // Finds the uploaded logo among the images the stub stored in its data directory, by file
        // name prefix.
        val uploaded = { File(stub.dataDir, "images").listFiles()!!.firstOrNull { it.name.startsWith("logos_mk_soft_") } }
        picked = testFile("logo.png", ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        rule.onNodeWithText("Upload App Logo").performScrollTo().performClick()
        // The logo shown is the cached copy of the image that the cloud stored.
        waitUntil { shownFile().isFile && shownFile().readBytes().contentEquals(uploaded()?.readBytes()) }
        // Keeps the shown file so the test can check below that removing the logo deletes it.
        val logoFile = shownFile()

        rule.onNodeWithText("Remove App Logo").performScrollTo().performClick()
        // After removal, the cached copy is deleted and the active logo line points to a different
        // path.
        waitUntil { !logoFile.exists() && shownFile() != logoFile }
    }
}
