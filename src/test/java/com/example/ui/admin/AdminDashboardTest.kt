package com.example.ui.admin

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.example.AcademicApp
import com.example.AppsScriptStubRule
import com.example.data.ResourceTeamMember
import com.example.ui.AcademicViewModel
import com.example.ui.screens.AdminDashboardScreen
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.content.ComponentName
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File

/** Serves test files as content:// URIs with an image or CSV type, as a document picker would. */
class TestFilesProvider : ContentProvider() {
    override fun onCreate() = true
    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".csv")) "text/csv" else "image/png"
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class AdminDashboardTest {
    @get:Rule(order = 0) val stub = AppsScriptStubRule()
    // The app's manifest does not declare the host activity the screens are set into.
    @get:Rule(order = 1) val hostActivity = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<ComponentActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<AcademicApp>()
    private var picked: Uri? = null
    private var loggedOut = false

    // Every file picker of the dashboard answers with [picked].
    private val registryOwner = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(picked))
            }
        }
    }

    private fun testFile(name: String, content: ByteArray): Uri {
        Robolectric.setupContentProvider(TestFilesProvider::class.java, "com.example.testfiles")
        File(app.cacheDir, name).writeBytes(content)
        return Uri.parse("content://com.example.testfiles/$name")
    }

    private fun showDashboard(section: String) {
        val vm = AcademicViewModel(app.repository, app.syncManager, app.userSessionManager)
        rule.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides registryOwner) {
                AdminDashboardScreen(vm, onNavigateBack = {}, onLogout = { loggedOut = true })
            }
        }
        rule.onNodeWithText(section).performScrollTo().performClick()
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitUntil(cond: () -> Boolean) = rule.waitUntil(30_000, cond)
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    private fun stubRow(category: String, name: String): JSONObject? {
        val rows = stub.rows(category)
        return (0 until rows.length()).map { rows.getJSONObject(it) }
            .firstOrNull { row -> row.keys().asSequence().any { row.optString(it) == name } }
    }

    @Test
    fun educationOfficerWithPhotoIsSavedEditedAndDeletedInTheCloudAndTheList() {
        showDashboard("Education Officers")
        rule.onNodeWithText("Add").performClick()
        type("Name", "Test Officer")
        type("Designation", "DEO Secondary")
        type("District", "Thatta")
        picked = testFile("photo.png", ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        rule.onNodeWithText("Add Pic").performClick()
        rule.onNodeWithText("Confirm & Publish").performClick()
        waitUntil { shown("[ Img ]") }
        rule.onNodeWithText("Save").performClick()

        waitUntil { stubRow("DEOs", "Test Officer") != null && shown("Test Officer — Thatta") }
        val photo = stubRow("DEOs", "Test Officer")!!.optString("Direct_CDN_URL__lh3_")
        assertTrue(photo, photo.startsWith(stub.baseUrl + "/images/"))

        rule.onNodeWithText("Test Officer — Thatta").performScrollTo().performClick()
        type("District", "Badin")
        rule.onNodeWithText("Save").performClick()
        waitUntil { stubRow("DEOs", "Test Officer")?.optString("District") == "Badin" && shown("Test Officer — Badin") }

        rule.onNodeWithContentDescription("Delete Test Officer — Badin").performScrollTo().performClick()
        waitUntil { stubRow("DEOs", "Test Officer") == null && !shown("Test Officer — Badin") }
    }

    @Test
    fun calendarEventIsSavedToTheCloudEditedAndBulkDeletedFromTheList() {
        showDashboard("Calendar Events")
        rule.onNodeWithText("Add").performClick()
        type("Title", "Science Fair")
        type("Date", "2026-11-05")
        type("Month", "NOVEMBER")
        rule.onNodeWithText("Save").performClick()
        waitUntil { shown("Science Fair (2026-11-05)") && stubRow("CalendarEvents", "Science Fair") != null }

        rule.onNodeWithText("Science Fair (2026-11-05)").performScrollTo().performClick()
        type("Title", "Science Expo")
        rule.onNodeWithText("Save").performClick()
        waitUntil { shown("Science Expo (2026-11-05)") && stubRow("CalendarEvents", "Science Expo") != null }
        assertEquals(1, rule.onAllNodesWithText("Science Expo (2026-11-05)").fetchSemanticsNodes().size)

        rule.onNodeWithText("Science Expo (2026-11-05)").onSiblings().filterToOne(isToggleable()).performScrollTo().performClick()
        rule.onNodeWithText("Delete Selected (1)").performClick()
        waitUntil { !shown("Science Expo (2026-11-05)") }
        assertTrue(runBlocking { app.repository.getAllCalendarEventsSync() }.none { it.title == "Science Expo" })
    }

    @Test
    fun backupExportIsRestoredAfterTheDataIsLost() {
        runBlocking { app.repository.insertResourceTeamMember(ResourceTeamMember(name = "Backup Person", id = 77, title = "SST", region = "Hyderabad")) }
        showDashboard("Backup")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        rule.onNodeWithText("Export Backup").performClick()
        waitUntil { downloads.listFiles().orEmpty().isNotEmpty() }
        val backup = downloads.listFiles()!!.first()

        runBlocking { app.repository.deleteResourceTeamMemberById(77) }
        picked = testFile(backup.name, backup.readBytes())
        rule.onNodeWithText("Restore Backup").performClick()
        waitUntil { runBlocking { app.repository.getAllResourceTeamMembersSync() }.any { it.name == "Backup Person" } }
    }

    @Test
    fun csvValidationNamesTheBadRowAndCommitImportsTheGoodRows() {
        showDashboard("CSV Import")
        type("Class", "CLASS IX")
        type("Subject", "PHYSICS")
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
        waitUntil {
            runBlocking { app.repository.getAllAcademicDataSync() }
                .filter { it.className == "CLASS IX" && it.subjectName == "PHYSICS" }.map { it.month }.toSet() == setOf("APRIL", "MAY")
        }
        assertTrue(stubRow("Annual_Academic_Plan", "Unit 3 Force") != null)
    }

    @Test
    fun syncModuleRunsItsCategoryAndLogoutLeaves() {
        showDashboard("Sync Modules")
        val thanks = stub.rows("Thanks").getJSONObject(0).optString("Name")
        rule.onNodeWithText("Sync Special Thanks").performScrollTo().performClick()
        waitUntil { shown("Special Thanks synced") }
        assertTrue(runBlocking { app.syncManager.syncRepository.getLocalThanksMembers() }.orEmpty().any { it.name == thanks })

        rule.onNodeWithText("Logout").performClick()
        assertTrue(loggedOut)
    }
}
