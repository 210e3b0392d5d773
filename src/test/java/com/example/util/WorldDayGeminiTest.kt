/*
 * Tests the Gemini-backed observance matcher in two ways: end to end through the rule's server,
 * with the API key and endpoint read from system properties, and directly on a fixed reply string.
 * The After hook clears both properties so a key set in one test cannot leak into another. The
 * end-to-end test first gives the active network internet capability, so generation sees a
 * connected device.
 */
package com.example.util

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.example.AppsScriptStubRule
import com.example.data.MasterCalendarObservance
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorldDayGeminiTest {
    @get:Rule val stub = AppsScriptStubRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @After fun clearGemini() {
        System.clearProperty("gemini.apiKey")
        System.clearProperty("gemini.endpoint")
    }

    private val observances = listOf(
        MasterCalendarObservance(1, "April", "7 April", "World Health Day", "World Days", "Health", "Science", "Camp"),
        MasterCalendarObservance(2, "April", "22 April", "Earth Day", "World Days", "Planet", "Geography", "Trees")
    )

    @Test fun geminiMatchesComeFromTheStandInOnlyWhenAKeyIsSet() = runBlocking {
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        // Points generation requests at the rule's server instead of the public Gemini API.
        System.setProperty("gemini.endpoint", stub.baseUrl + "/v1beta/models/gemini-3.5-flash:generateContent")
        fun generate() = runBlocking {
            WorldDayContentGenerator.generateObservanceMatches(context, "CLASS IV", "SCIENCE", "APRIL", "Health", "Hygiene", "Posters", observances)
        }
        // With no apiKey property set, generation returns null.
        assertNull(generate())

        System.setProperty("gemini.apiKey", "test-key")
        val matches = generate()!!
        assertEquals(listOf(1, 2), matches.map { it.observance.id }.sorted())
        // Every match built from the server's reply carries HIGH confidence and the Curricular
        // Activity Link label.
        assertEquals(setOf("HIGH" to "Curricular Activity Link"), matches.map { it.confidence to it.priorityLabel }.toSet())
    }

    @Test fun geminiReplyKeepsConfidentInRangeMatchesOncePerObservance() {
        // Only one entry survives. LOW is dropped, priority 5 falls outside the accepted range, id
        // 9 matches no observance, and of the two id-1 entries the HIGH one with priority 2 is
        // kept.
        val reply = """[{"observanceId":1,"priority":3,"confidence":"medium","importance":"Why"},
            {"observanceId":1,"priority":2,"confidence":"HIGH"},
            {"observanceId":2,"priority":1,"confidence":"LOW"},
            {"observanceId":2,"priority":5,"confidence":"HIGH"},
            {"observanceId":9,"priority":1,"confidence":"HIGH"}]"""
        val match = WorldDayContentGenerator.parseGenerationResponse(reply, observances, "URDU").single()
        // The kept entry gives no importance, so it is filled from the observance's own Health
        // field, and priority 2 maps to the Unit Thematic Link label.
        assertEquals(listOf<Any>(1, 2, "Unit Thematic Link", "Health"), listOf(match.observance.id, match.priority, match.priorityLabel, match.importance))
        // With URDU as the language, the observance's date is rendered in Urdu script.
        assertEquals("7 اپریل", match.localizedDate)
    }
}
