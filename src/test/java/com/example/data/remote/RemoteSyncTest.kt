/*
 * Runs the app's real start-up sync against the HTTP stub, then checks what lands in Room,
 * PersonnelCache, the sync cache and the image cache. The tests poll SyncManager's StateFlows from
 * the test thread. awaitSync waits until lastSyncTimestamp moves past a given value, and fails
 * early on an ERROR status or after 90 seconds. The first test edits a stub data file, marks the
 * collection changed and waits for a newer sync. The second test points the endpoint at a closed
 * port and waits for ERROR, then restores the stub URL so later tests still reach it.
 */
package com.example.data.remote

import androidx.test.core.app.ApplicationProvider
import com.example.AcademicApp
import com.example.AppsScriptStubRule
import com.example.data.PersonnelCache
import com.example.util.PersistentImageCache
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The full sync as AcademicApp wires it: onCreate builds SyncManager(SyncRepository) and starts the
 * auto sync. The stub runs as a class rule so that "gas.endpoint" is set before onCreate.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteSyncTest {
    companion object {
        @get:ClassRule @JvmStatic val stub = AppsScriptStubRule()
    }

    /**
     * A getter, so each use fetches the current application instead of one captured at
     * construction.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AcademicApp>()

    /**
     * after is a timestamp already seen. Returning the new timestamp lets a caller chain the next
     * wait, as the first test does with first.
     */
    private fun awaitSync(after: Long): Long {
        val manager = app.syncManager
        val deadline = System.currentTimeMillis() + 90_000
        while (manager.lastSyncTimestamp.value <= after) {
            // An ERROR status ends the wait at once and reports the verification report's last
            // error message, instead of spinning until the deadline.
            check(manager.syncStatus.value != SyncStatus.ERROR) {
                "sync failed: " + manager.verificationManager.report.value.lastSyncErrorMessage
            }
            check(System.currentTimeMillis() < deadline) { "no sync finished" }
            // Polls every 50 ms. The loop only reads StateFlow values and does not drive the sync
            // itself.
            Thread.sleep(50)
        }
        return manager.lastSyncTimestamp.value
    }

    @Test
    fun fullSyncPullsEveryCategoryAndFollowsStubChanges() = runBlocking(Dispatchers.IO) {
        val first = awaitSync(0)
        val db = app.database
        assertEquals(4, db.academicDao().getAllAcademicDataSync().size)
        assertEquals(
            setOf("CLASS IV ENGLISH", "ENGLISH", "CLASS IV MATHEMATICS", "MATHEMATICS", "CLASS IX ENGLISH"),
            db.academicDao().getAllSubjectImagesSync().map { it.subjectName }.toSet()
        )
        assertEquals(3, db.calendarEventDao().getAllEventsSync().size)
        assertEquals(2, db.districtEducationOfficerDao().getAllDistrictEducationOfficersSync().size)
        assertEquals(2, db.reviewCommitteeDao().getAllReviewCommitteeMembersSync().size)
        assertEquals(2, db.levelInchargeDao().getAllLevelInchargesSync().size)
        assertEquals(2, db.subjectExpertDao().getAllSubjectExpertsSync().size)
        assertEquals(2, db.thanksMemberDao().getAllThanksMembersSync().size)
        assertEquals(2, db.academicDao().getAllResourceTeamMembersSync().size)
        assertEquals("Annual Academic Plan", db.softwareBrandingDao().getAllSoftwareBrandingSync().single().softwareName)
        assertEquals("Sindh, Jamshoro", db.academicDao().getHomeScreenDataSync()!!.subtitle)
        assertEquals("Get Started", db.academicDao().getWelcomeScreenDataSync()!!.buttonText)
        assertEquals("AUGUST", db.academicDao().getLevelMonthOrderSync("Higher Secondary")!!.startMonth)
        assertEquals(listOf("Mr. Kamran Ali", "Ms. Nadia Khan"), PersonnelCache.loadFocalPersons(app).map { it.name })
        assertEquals("Dr. Amina Shah", PersonnelCache.loadOnboardingConfig(app).directorName)
        assertEquals(4, app.syncManager.syncRepository.syncCacheDataStore.getAcademicPlanCache().size)
        // Image links point at the stub, so the personnel photos land in the image cache.
        assertTrue(PersistentImageCache.getCategoryDir(app, "special_thanks").listFiles().orEmpty().isNotEmpty())

        // A row changed in the stand-in shows locally after the next sync.
        val deos = File(stub.dataDir, "DEOs.json")
        deos.writeText(deos.readText().replace("Ms. Fatima Bibi", "Ms. Fatima Changed"))
        // Marks the DEOs collection as changed. awaitSync(first) then waits for a timestamp newer
        // than the first sync's.
        app.syncManager.markCollectionUpdated("DEOs")
        awaitSync(first)
        assertTrue(db.districtEducationOfficerDao().getAllDistrictEducationOfficersSync().any { it.name == "Ms. Fatima Changed" })
    }

    @Test
    fun syncStatusGoesToErrorWhenTheCloudIsDown() {
        awaitSync(0)
        // Binding port 0 gets a free port from the OS, and use closes the socket at once, so
        // connections to that port are refused.
        val deadPort = ServerSocket(0).use { it.localPort }
        System.setProperty("gas.endpoint", "http://127.0.0.1:$deadPort/exec")
        try {
            // awaitSync cannot be used here because it throws on ERROR, the very status this test
            // waits for.
            app.syncManager.performQuickSync()
            val deadline = System.currentTimeMillis() + 60_000
            while (app.syncManager.syncStatus.value != SyncStatus.ERROR) {
                check(System.currentTimeMillis() < deadline) { "status stayed ${app.syncManager.syncStatus.value}" }
                Thread.sleep(20)
            }
        } finally {
            // Restored in finally, so even a timeout leaves the property pointing at the stub for
            // the other test in the class.
            System.setProperty("gas.endpoint", stub.url)
        }
    }
}
