/*
 * Tests the JSON backup round trip and the monthly PDF share flow. newRepository builds an
 * in-memory Room database with its repository and records it, so the After hook can close every
 * database a test opened; the round-trip test uses two, exporting from one and importing into an
 * empty second. The PDF test installs PdfDocumentTestShadow, whose writeTo emits only the lines
 * drawn with drawText, so the written file can be read back as text and searched for labels. It
 * then inspects the chooser intent that Robolectric records in place of starting an activity.
 */
package com.example.util

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.data.AcademicData
import com.example.data.AppDatabase
import com.example.data.CalendarEvent
import com.example.data.DataRepository
import com.example.data.ResourceTeamMember
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupAndPdfTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Holds every database opened by newRepository, so close also reaches databases created
     * partway through a test.
     */
    private val dbs = mutableListOf<AppDatabase>()

    private fun newRepository(): Pair<AppDatabase, DataRepository> {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        dbs += db
        return db to DataRepository(context, db.academicDao(), db.calendarEventDao(), db.fileSyncMetadataDao(), db.softwareBrandingDao())
    }

    @After fun close() = dbs.forEach { it.close() }

    @Test fun backupExportedThenImportedRestoresRowsMembersImagesAndEvents() = runBlocking {
        val (db, repository) = newRepository()
        // After restore, the team member's image URI must still lead to exactly these four bytes.
        val photo = File(context.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        db.academicDao().insertData(listOf(
            AcademicData(className = "CLASS IV", subjectName = "ENGLISH", month = "APRIL", unit = "Unit 1", slos = "Read", activities = "Play"),
            AcademicData(className = "CLASS V", subjectName = "URDU", month = "MAY", unit = "سبق ۱")
        ))
        repository.insertResourceTeamMember(ResourceTeamMember(name = "Mr. Adam", title = "M.Sc", region = "Jamshoro", subject = "MATHS", imageUri = Uri.fromFile(photo).toString(), message = "Welcome"))
        repository.insertCalendarEvents(listOf(CalendarEvent(title = "Exam", date = "2026-03-01", month = "MARCH")))

        val file = BackupHelper.exportBackup(context, repository)

        // The second repository starts empty, so everything asserted below can only have come from
        // the exported file.
        val (_, restored) = newRepository()
        val result = BackupHelper.importBackupFromText(context, file.readText(), restored)

        assertEquals(BackupResult.Success(2, 1), result)
        // The Urdu unit text of the second row must survive export and import unchanged, character
        // for character.
        assertEquals(setOf("CLASS IV|ENGLISH|APRIL|Unit 1", "CLASS V|URDU|MAY|سبق ۱"),
            restored.getAllAcademicDataSync().map { "${it.className}|${it.subjectName}|${it.month}|${it.unit}" }.toSet())
        val member = restored.getAllResourceTeamMembersSync().single()
        assertEquals(Triple("Mr. Adam", "Jamshoro", "Welcome"), Triple(member.name, member.region, member.message))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), File(Uri.parse(member.imageUri).path!!).readBytes())
        assertEquals(listOf("Exam"), restored.getAllCalendarEventsSync().map { it.title })
    }

    @Test fun backupWithoutValidRecordsIsRejectedAndChangesNothing() = runBlocking {
        val (db, repository) = newRepository()
        db.academicDao().insertData(listOf(AcademicData(className = "CLASS IV", subjectName = "ENGLISH", month = "APRIL")))
        // The only academic row has an empty className, so the backup holds no valid record. The
        // import must fail before writing anything: the existing row stays, and the well-formed
        // calendar event is not added.
        val json = """{"academicData":[{"className":"","subjectName":"X","month":"MAY"}],
            "calendarEvents":[{"title":"Stray","date":"2026-01-01"}]}"""

        val result = BackupHelper.importBackupFromText(context, json, repository)

        assertTrue(result is BackupResult.Error)
        assertEquals(1, repository.getAllAcademicDataSync().size)
        assertTrue(repository.getAllCalendarEventsSync().isEmpty())
        // Malformed JSON also yields an Error result instead of throwing out of the call.
        assertTrue(BackupHelper.importBackupFromText(context, "{not json", repository) is BackupResult.Error)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Config(shadows = [PdfDocumentTestShadow::class])
    @Test fun monthlyPdfIsWrittenAndSharedThroughFileProvider() = runBlocking {
        // The share step runs on Dispatchers.Main, which this blocked test thread would never run.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // The SLO image URI points at content that the test never creates; the check below
        // requires that no IMAGE URI label is drawn for it.
        val data = AcademicData(className = "CLASS XII", subjectName = "Computer Science", month = "APRIL", unit = "Unit 1", slos = "Loops", slosImageUri = "content://x/1")

        PdfHelper.generateAndShareMonthlyPdf(context, data)

        // The expected file name spells CLASS XII as Twelve, joins words with underscores and ends
        // with the plan-year suffix, so any change to PdfHelper's naming breaks this path.
        val file = File(context.cacheDir, "Class_Twelve_Computer_Science_APRIL_Annual_Academic_Plan_2026_27.pdf")
        val drawn = file.readText()
        // Passing the drawn text as the message prints everything that was drawn when the check
        // fails.
        assertTrue(drawn, "Class: CLASS XII" in drawn && "SLOS" in drawn && "UNIT" in drawn)
        assertTrue(drawn, "IMAGE URI" !in drawn)
        val chooser = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The stream URI must use the app's FileProvider authority, packageName plus
        // .fileprovider, so a receiving app can read the cache file.
        assertEquals("${context.packageName}.fileprovider", uri.authority)
        assertTrue(uri.toString().endsWith(file.name))
        Dispatchers.resetMain()
    }
}
