/*
 * Exercises the two DataStore-backed stores on a Robolectric application.
 * ThemePreferencesRepository is written through its setters and read back as the first value of
 * each flow. SyncCacheDataStore has one category saved, then looked up under names with different
 * spacing and case, parsed, and finally cleared. Each test runs its suspend calls in runBlocking,
 * so every write finishes before the next flow is read.
 */
package com.example.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.data.datastore.SyncCacheDataStore
import com.example.data.preferences.ThemePreferencesRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataStoreTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun themeModePaletteAndFontScaleAreStoredAndRead() = runBlocking {
        val themes = ThemePreferencesRepository(context)
        themes.setThemeMode(ThemePreferencesRepository.MODE_DARK)
        themes.setSelectedPalette("Ocean")
        // 2.0 lies above the allowed range, so the read below expects the upper bound rather than
        // the value that was set.
        themes.setFontScale(2.0f)
        assertEquals("Dark", themes.themeModeFlow.first())
        assertEquals("Ocean", themes.selectedPaletteFlow.first())
        // Font scale is clamped to 0.8..1.3.
        assertEquals(1.3f, themes.fontScaleFlow.first(), 0.0001f)
        themes.setFontScale(0.1f)
        assertEquals(0.8f, themes.fontScaleFlow.first(), 0.0001f)
        // The toggle is told the current mode is dark, and the stored mode is expected to become
        // "Light".
        themes.toggleThemeMode(currentIsDark = true)
        assertEquals("Light", themes.themeModeFlow.first())
    }

    @Test
    fun perCategorySyncCacheIsWrittenReadAndCleared() = runBlocking {
        val cache = SyncCacheDataStore(context)
        // The payload wraps an array under "data" and mixes an object with a bare number. The
        // timestamp is passed explicitly so the last-sync reads below can be compared exactly.
        cache.saveCategoryData(" Level Incharges ", """{"data":[{"fullName":"Julia King"},7]}""", timestamp = 1234L)
        // The category name is sanitized, so spacing and case select the same entry.
        assertTrue(cache.getCachedCategoryData("level incharges")!!.contains("Julia King"))
        assertEquals(1234L, cache.getCategoryLastSyncTimestamp("LEVEL INCHARGES"))
        // Only checks that some hash was stored, not what it is.
        assertTrue(cache.getCategoryHash("level incharges").isNotBlank())
        // The category's timestamp is also expected on the cache-wide last-sync flow and offline
        // flag.
        assertEquals(1234L, cache.lastSyncTimestampFlow.first())
        assertTrue(cache.isOfflineCachedFlow.first())
        // Wrapped arrays are unwrapped and non-object elements skipped.
        assertEquals(listOf("Julia King"), cache.getCachedCategoryJsonObjects("level incharges")!!.map { it.getString("fullName") })

        // After clearing, the lookup returns null and the offline flag is expected to read false.
        cache.clearCache()
        assertNull(cache.getCachedCategoryData("level incharges"))
        assertEquals(false, cache.isOfflineCachedFlow.first())
    }
}
