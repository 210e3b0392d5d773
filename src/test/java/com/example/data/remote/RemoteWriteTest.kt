/*
 * Drives the admin write paths of SyncRepository and GoogleAppsScriptHelper against an HTTP stub
 * started for each test, then inspects the stub's stored rows. values() reads one column of a
 * category's rows from the stub, so each save and delete is judged by what the server side holds
 * rather than by the local database. Other tests cover writes made while the stub is stopped, and
 * the local storage of a level's month order. They also cover an image upload whose returned URL
 * is downloaded back, and login outcomes for a correct password, a wrong one, and an account that
 * is refused.
 */
package com.example.data.remote

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.example.AppsScriptStubRule
import com.example.data.AcademicData
import com.example.data.CalendarEvent
import com.example.data.DistrictEducationOfficer
import com.example.data.DistrictFocalPerson
import com.example.data.DistrictRepresentativeMember
import com.example.data.LevelIncharge
import com.example.data.ResourceTeamMember
import com.example.data.SoftwareBranding
import com.example.data.SubjectExpert
import com.example.data.ThanksMember
import com.example.util.GoogleAppsScriptHelper
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Admin writes and login against the stand-in, through SyncRepository(context). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteWriteTest {
    @get:Rule val stub = AppsScriptStubRule()

    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Lazy, so the repository is first built inside a test body, after the rule has started the
     * stub.
     */
    private val repo by lazy { SyncRepository(context) }

    private fun values(category: String, column: String): List<String> {
        val rows = stub.rows(category)
        // Rows are read by index because JSONArray is not iterable; a row without the column
        // contributes an entry that never matches the searched name.
        return (0 until rows.length()).map { rows.getJSONObject(it).optString(column) }
    }

    @Test
    fun adminSaveAndDeleteReachTheStub() = runBlocking {
        // category, column holding the name, save, delete
        val cases = listOf<Triple<String, String, Pair<suspend () -> Unit, suspend () -> Unit>>>(
            Triple("DEOs", "Name", Pair({ repo.saveDistrictEducationOfficer(DistrictEducationOfficer(9, "New Row", "DEO", "Thatta")) }, { repo.deleteDistrictEducationOfficer("9") })),
            Triple("Focal_Persons", "Name", Pair({ repo.saveDistrictFocalPerson(DistrictFocalPerson(9, "New Row", "Thatta", "Focal Person")) }, { repo.deleteDistrictFocalPerson("9") })),
            Triple("Level_Incharges", "Name", Pair({ repo.saveLevelIncharge(LevelIncharge(9, "New Row", "Primary")) }, { repo.deleteLevelIncharge("9") })),
            Triple("Subject_Experts", "Name", Pair({ repo.saveSubjectExpert(SubjectExpert(9, "New Row", "Urdu")) }, { repo.deleteSubjectExpert("9") })),
            Triple("Review_Committee", "Name", Pair({ repo.saveReviewCommitteeMember(DistrictRepresentativeMember(9, "New Row", "Member", district = "Thatta")) }, { repo.deleteReviewCommitteeMember("9") })),
            Triple("Resource_Committee", "Name", Pair({ repo.saveResourceTeamMember(ResourceTeamMember(name = "New Row", id = 9, title = "M.Ed", region = "Thatta")) }, { repo.deleteResourceTeamMember("9") })),
            Triple("Thanks", "Name", Pair({ repo.saveSpecialThanks(ThanksMember(9, "New Row", "Officer", "DCAR", "")) }, { repo.deleteSpecialThanks("9") })),
            Triple("Software_Branding", "Software_Name", Pair({ repo.saveSoftwareBranding(SoftwareBranding(serialNo = 9, softwareName = "New Row")) }, { repo.deleteSoftwareBranding(9) })),
            Triple("Subjects", "Subject", Pair({ repo.addSubject("CLASS V", "New Row", "${stub.baseUrl}/images/cover1.png") }, { repo.deleteSubjectFromClass("CLASS V", "New Row") })),
            Triple("CalendarEvents", "title", Pair({ repo.saveCalendarEvent(CalendarEvent(title = "New Row", date = "2026-06-05", month = "JUNE")) }, { repo.deleteCalendarEventFromCloud(4) })),
        )
        // Each category's save is asserted before its delete, and the message names the category,
        // so a failure shows which write did not reach the stub.
        for ((category, column, actions) in cases) {
            actions.first()
            assertTrue("save reaches $category", "New Row" in values(category, column))
            actions.second()
            assertFalse("delete reaches $category", "New Row" in values(category, column))
        }
        // For the plan list only the save is checked, through its unit column.
        repo.saveAcademicPlanList(listOf(AcademicData(className = "CLASS V", subjectName = "URDU", month = "JUNE", unit = "Unit 3")))
        assertTrue("Unit 3" in values("Annual_Academic_Plan", "Unit_No__Name"))
    }

    @Test
    fun focalPersonSaveSendsItsOwnRow() = runBlocking {
        // Serial number 7 picks this row out among those already in the stub; single fails if no
        // row, or more than one, carries it.
        repo.saveDistrictFocalPerson(DistrictFocalPerson(7, "Ms. Focal", "Badin", "Focal Person"))
        val row = stub.rows("Focal_Persons").let { rows -> (0 until rows.length()).map { rows.getJSONObject(it) } }
            .single { it.optString("Serial_No") == "7" }
        // Name and district must come from the person just saved, not from another row.
        assertEquals("Ms. Focal", row.getString("Name"))
        assertEquals("Badin", row.getString("District"))
    }

    @Test
    fun failedWriteIsReportedAndKeepsLocalData() = runBlocking {
        val event = CalendarEvent(title = "Offline", date = "2026-06-05")
        // With the stub stopped, both a save and a delete must throw rather than fail quietly.
        stub.stop()
        assertTrue(runCatching { repo.saveCalendarEvent(event) }.isFailure)
        assertTrue(runCatching { repo.deleteDistrictEducationOfficer("1") }.isFailure)
        // The event whose upload failed must not appear in the local table either.
        assertTrue(repo.calendarEventDao.getAllEventsSync().none { it.title == "Offline" })
    }

    @Test
    fun levelMonthOrderKeepsStartMonthAndOrder() = runBlocking {
        val order = "AUGUST,SEPTEMBER,OCTOBER,NOVEMBER,DECEMBER,JANUARY,FEBRUARY,MARCH,APRIL,MAY,JUNE,JULY"
        // The row is read back from the local DAO, so the start month and the full twelve-month
        // order must both be stored unchanged.
        repo.saveLevelMonthOrder("Secondary", "AUGUST", order)
        val saved = repo.academicDao.getLevelMonthOrderSync("Secondary")!!
        assertEquals("AUGUST", saved.startMonth)
        assertEquals(order, saved.monthOrder)
    }

    @Test
    fun imageUploadAnswersAUrlServingTheStoredImage() = runBlocking {
        // Copies an image from the stub's data into the app cache so it can be passed as a file
        // Uri, the way a picked photo would be.
        val photo = File(context.cacheDir, "photo.png").apply { writeBytes(File(stub.dataDir, "images/person1.png").readBytes()) }
        val url = GoogleAppsScriptHelper.uploadDataAndImage(
            context, "admin", "", "Subject_Experts", "9", "New Row", "", "", "", Uri.fromFile(photo)
        ).getOrThrow()
        // The file name is the URL's last path segment, looked up in the stub's images directory.
        val stored = File(stub.dataDir, "images/" + url.substringAfterLast('/'))
        assertTrue(url.startsWith(stub.baseUrl) && stored.length() > 0)
        // Downloading the returned URL must yield exactly the stored file's bytes.
        assertArrayEquals(stored.readBytes(), URL(url).readBytes())
    }

    @Test
    fun adminLoginChecksPasswordAndStatus() = runBlocking {
        val ok = GoogleAppsScriptHelper.authenticateAgainstGas("admin", "admin123")
        // The cast throws when the result is not a Success, which fails the test.
        assertEquals("ADMIN", (ok as AuthResult.Success).user.role)
        // Saving the session is expected to set isLoggedIn immediately.
        UserSessionManager.getInstance(context).saveSession(ok.user)
        assertTrue(UserSessionManager.getInstance(context).isLoggedIn.value)
        assertTrue(GoogleAppsScriptHelper.authenticateAgainstGas("admin", "wrong") is AuthResult.Error)
        // The other account is refused even when its own password is given.
        assertTrue(GoogleAppsScriptHelper.authenticateAgainstGas("olduser", "old123") is AuthResult.Error)
    }
}
