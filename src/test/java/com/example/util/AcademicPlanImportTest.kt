/*
 * Exercises academic-plan and team-member CSV import against an in-memory Room database wired into
 * a real DataRepository, with the Apps Script rule active because the repository also sends
 * imported rows to that backend. AcademicPlanCsvParser acts as a preview step that sorts rows into
 * valid, invalid and duplicate groups without writing anything. ExcelHelper parses rows and then
 * writes them through the repository. The insert-then-update test therefore depends on its two
 * imports running in order against the same database. Each test gets a fresh database from the
 * class fields, and the After hook closes it.
 */
package com.example.util

import android.app.Application
import android.net.Uri
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.AppsScriptStubRule
import com.example.data.AppDatabase
import com.example.data.DataRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AcademicPlanImportTest {
    // DataRepository also pushes imported rows to the Apps Script backend: point it at the stand-in.
    @get:Rule val stub = AppsScriptStubRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * allowMainThreadQueries lets the runBlocking tests call DAO methods on the test thread, and
     * the in-memory database is discarded once it is closed.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val repository = DataRepository(context, db.academicDao(), db.calendarEventDao(), db.fileSyncMetadataDao(), db.softwareBrandingDao())

    @After fun close() = db.close()

    private val header = "ClassName,SubjectName,Month,Unit,SLOs,Activities\n"

    /**
     * The header counts as row 1, so the data rows are rows 2 to 5. 'Foo' on row 3 is invalid. Row
     * 4 repeats the class, subject and month of row 2, because apr and April both normalise to
     * APRIL, so it is reported as a duplicate rather than as a valid row.
     */
    @Test fun csvPreviewSortsGoodBadAndDuplicateRows() = runBlocking {
        val csv = header +
            "Class IV,English,apr,Unit 1,Read aloud,Role play\n" +
            "Class IV,English,Foo,Unit 2,Write,Posters\n" +
            "Class IV,English,April,Unit 1 again,Read,Play\n" +
            "Class IV,Maths,5,Numbers,Count,Cards\n"
        val existing = listOf(com.example.data.AcademicData(className = "CLASS IV", subjectName = "MATHS", month = "MAY"))
        val result = AcademicPlanCsvParser.parseAndValidate(csv.byteInputStream(), existing)

        assertEquals(4, result.totalRows)
        assertEquals(listOf("APRIL", "MAY"), result.validRows.map { it.month })
        // The Maths row's month 5 becomes MAY, which matches the existing upper-cased CLASS
        // IV/MATHS/MAY entry, so that row is flagged as replacing it.
        assertEquals(listOf(false, true), result.validRows.map { it.willReplaceExisting })
        assertEquals(3, result.invalidRows.single().rowNumber)
        assertTrue(result.invalidRows.single().errors.single().startsWith("Invalid month name: 'Foo'"))
        assertEquals(4, result.duplicateRows.single().rowNumber)
    }

    @Test fun csvMissingMandatoryColumnIsRejected() = runBlocking {
        // The header is separated by semicolons, yet only Month is reported missing, so the other
        // columns are still found; with a header error, no data row is accepted.
        val result = AcademicPlanCsvParser.parseAndValidate("ClassName;SubjectName;Unit;SLOs;Activities\nIV;Eng;U;S;A\n".byteInputStream())
        assertEquals(listOf("Missing mandatory column 'Month'"), result.headerErrors)
        assertTrue(result.validRows.isEmpty())
    }

    @Test fun csvRowsImportInsertThenUpdateByClassSubjectMonth() = runBlocking {
        // The quoted SLO cell keeps its comma inside one field instead of splitting into an extra
        // column.
        val first = ExcelHelper.parseCsvStream((header + "Class IV,English,Apr,Unit 1,\"SLO a, b\",Play\n").byteInputStream())
        assertEquals(ImportResult(1, 0, 1, 0), ExcelHelper.importRowsToDatabase(repository, first))

        // Class, subject and month differ only in case or month spelling from the first import, so
        // the row matches the stored one and the 1 in ImportResult moves from the third field to
        // the second.
        val second = ExcelHelper.parseCsvStream((header + "class iv,english,APRIL,Unit 1 (rev),,\n").byteInputStream())
        assertEquals(ImportResult(1, 1, 0, 0), ExcelHelper.importRowsToDatabase(repository, second))

        val row = repository.getAllAcademicDataSync().single()
        // Unit takes the new value, but the empty Activities cell leaves Play in place; class and
        // subject come back upper-cased.
        assertEquals(listOf("CLASS IV", "ENGLISH", "APRIL", "Unit 1 (rev)", "Play"), listOf(row.className, row.subjectName, row.month, row.unit, row.activities))
    }

    @Test fun teamCsvImportKeepsQuotedQualificationInOneColumn() = runBlocking {
        val file = File(context.cacheDir, "team.csv")
        file.writeText("Subject,Name,Designation or Qualification,Office or Institution,District\n" +
            "MATHS,Mr. Adam,\"M.Sc, B.Ed\",Govt High School,Jamshoro\n" +
            ",Ms. Sara,M.A,GGHS,Hyderabad\n" +
            "SCIENCE,,M.Sc,GHS,Thatta\n")
        val result = ExcelHelper.importTeamMembersFromCsv(context, Uri.fromFile(file), repository)

        // The row with no name is not stored, the blank subject is stored as GENERAL, and the
        // quoted qualification stays one title.
        assertEquals(TeamImportResult(2, 2), result)
        val members = repository.getAllResourceTeamMembersSync().sortedBy { it.name }
        assertEquals(listOf("M.Sc, B.Ed" to "Jamshoro", "M.A" to "Hyderabad"), members.map { it.title to it.region })
        assertEquals(listOf("MATHS", "GENERAL"), members.map { it.subject })
    }
}
