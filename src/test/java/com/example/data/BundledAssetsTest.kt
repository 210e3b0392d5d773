/*
 * Reads the bundled personnel, calendar and image assets and checks the lists and images they
 * yield. The test runs under a plain Application, so none of AcademicApp's start-up work happens
 * first.
 */
package com.example.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BundledAssetsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun personnelAndCalendarAssetsAreReadInsteadOfTheFixedLists() {
        // assertEquals on lists compares order as well as content, so each asset must yield these
        // names in exactly this sequence.
        assertEquals(listOf("Alice Brook", "Grace Holt", "Jack Reed"), DefaultSubjectExperts.getExperts(context).map { it.fullName })
        assertEquals(listOf("Primary", "Elementary", "Secondary", "Higher Secondary"), DefaultLevelIncharges.getIncharges(context).map { it.level })
        assertEquals(listOf("Hyderabad", "Badin", "Thatta"), DefaultDistrictEducationOfficers.getOfficers(context).map { it.district })
        val observances = MasterCalendarObservance.loadFromAssets(context)
        // The calendar asset on its own holds exactly ids 201, 202 and 203, in this order.
        assertEquals(listOf(201, 202, 203), observances.map { it.id })
        assertEquals("World Bee Day", observances[0].dayObservance)
    }

    @Test
    fun everyDefaultImageIsRegisteredAndLoadable() {
        // The report gives the missing assets, the registered and loadable totals, and a count per
        // asset type; the next assertions use each of these.
        val report = LocalAssetRegistry.verifyAssets(context)
        assertTrue(report.missingAssets.isEmpty())
        assertEquals(report.totalRegistered, report.totalVerifiedLoadable)
        // Each of these five types must have exactly one registered asset. The type name is the
        // failure message, so a wrong count names its type.
        for (type in listOf(AssetType.SUBJECT, AssetType.ACADEMIC_RESOURCE_TEAM, AssetType.DISTRICT_OFFICER, AssetType.ONBOARDING, AssetType.LOGO)) {
            assertEquals(type.name, 1, report.categoryCounts[type])
        }
        // Each default placeholder URI must resolve to an existing asset, and the URI itself is
        // the failure message.
        for (uri in listOf(LocalAssetRegistry.DEFAULT_SUBJECT_PLACEHOLDER, LocalAssetRegistry.DEFAULT_MEMBER_PLACEHOLDER, LocalAssetRegistry.DEFAULT_OFFICER_PLACEHOLDER,
                LocalAssetRegistry.DEFAULT_ONBOARDING_PLACEHOLDER, LocalAssetRegistry.DEFAULT_LOGO_PLACEHOLDER)) {
            assertTrue(uri, LocalAssetRegistry.assetExists(context, uri))
        }
    }
}
