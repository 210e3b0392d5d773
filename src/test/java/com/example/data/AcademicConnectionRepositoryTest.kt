package com.example.data

import androidx.test.core.app.ApplicationProvider
import com.example.AcademicApp
import com.example.AppsScriptStubRule
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AcademicConnectionRepositoryTest {
    @get:Rule val stub = AppsScriptStubRule()

    @Test
    fun planUnitIsMatchedToObservancesOfItsMonthFromKnowledgeBaseAndCalendarAsset() = runBlocking {
        val app: AcademicApp = ApplicationProvider.getApplicationContext()
        // The repository comes from its getInstance over the application context, not from a
        // separately built instance.
        val repo = AcademicConnectionRepository.getInstance(app)
        val ids = repo.getMasterObservances().map { it.id }
        // The bundled calendar asset (ids 201-203) and the 42-entry knowledge base are merged.
        assertTrue(ids.toString(), ids.containsAll(listOf(1, 113, 201, 202, 203)) && ids.size == 45)
        // Only year, month and day are set; the time of day keeps the current clock time.
        val april1 = Calendar.getInstance().apply { set(2026, Calendar.APRIL, 1) }
        val plan = AcademicData(className = "CLASS VI", subjectName = "GENERAL SCIENCE", month = "APRIL",
            unit = "Health, hygiene and a balanced diet", slos = "Explain hygiene", activities = "Celebrate World Health Day with a handwashing demonstration")
        val matches = repo.getAcademicConnectionsForUnit(plan, april1)
        // The first argument of each assertTrue is the message shown on failure. Here it lists the
        // matched observance names, so a miss shows what matched instead.
        assertTrue(matches.map { it.observance.dayObservance }.toString(), matches.any { it.observance.dayObservance.startsWith("World Health Day") })
        // Every match must be an April observance, so a single match from another month fails the
        // test.
        assertTrue(matches.all { it.observance.month.equals("April", ignoreCase = true) })
    }
}
