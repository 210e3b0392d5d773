/*
 * Renders the app's screens in Compose under Robolectric, wired to the real AcademicViewModel,
 * repository and sync manager, with their data served by the HTTP stub. Three rules run in order:
 * the stub starts first, then the host activity is registered with the shadow package manager,
 * then the compose rule launches that activity. Each test builds the view model from the app's own
 * objects, sets one screen as content and waits for stub data to appear as text. It then clicks
 * and checks either the value a callback received or what was stored. awaitMain idles the main
 * looper on every check, while waitForText only polls the semantics tree.
 */
package com.example.ui

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.AcademicApp
import com.example.AppsScriptStubRule
import com.example.data.remote.SyncStatus
import com.example.ui.screens.AboutScreen
import com.example.ui.screens.AdminMonthOrdersView
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.MonthsScreen
import com.example.ui.screens.ResourceTeamScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.screens.SubjectsScreen
import com.example.ui.theme.MyApplicationTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The existing screens over the real view model, repository and sync, fed by the Apps Script
 * stand-in. The application is created lazily, after the stub has set "gas.endpoint".
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h1600dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class ScreenJobsTest {
    /**
     * Order 0 so the endpoint property is set before anything touches the lazily created
     * application.
     */
    @get:Rule(order = 0) val stub = AppsScriptStubRule()
    // The merged manifest names only the app's own activity; the host activity is added here.
    @get:Rule(order = 1) val hostActivity = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())

    /**
     * Read from the activity, so it is the application Robolectric created after the stub had
     * started.
     */
    private val app get() = compose.activity.application as AcademicApp

    /**
     * The provider is scoped to the activity, so a second call within the same test returns the
     * same view model.
     */
    private fun viewModel(): AcademicViewModel = ViewModelProvider(
        compose.activity,
        AcademicViewModelFactory(app.repository, app.syncManager, app.userSessionManager, app.themePreferencesRepository)
    )[AcademicViewModel::class.java]

    /** Waits, running the main looper (where the view model's coroutines run) between checks. */
    private fun awaitMain(condition: () -> Boolean) = compose.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /**
     * Matches the exact text unless substring is set, and gives up after 30 seconds.
     */
    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun loginShowsWelcomeDataAndItsButtonMovesOn() {
        var movedOn = false
        val vm = viewModel()
        // The trailing lambda is the button's navigation callback; it only records that it ran.
        compose.setContent { MyApplicationTheme { LoginScreen(vm) { movedOn = true } } }
        waitForText("DIRECTORATE OF CURRICULUM, ASSESSMENT & RESEARCH")
        compose.onNodeWithText("SINDH, JAMSHORO").assertExists()
        compose.onNodeWithText("ACADEMIC YEAR 2026-27").assertExists()
        compose.onNodeWithText("Get Started").assertExists()
        compose.onNodeWithTag("welcome_button").performClick()
        assertTrue(movedOn)
    }

    @Test
    fun subjectsOfAClassShowTheirTeamCountsAndOpenTheirMonths() {
        var opened: String? = null
        val vm = viewModel()
        compose.setContent { MyApplicationTheme { SubjectsScreen(vm, "CLASS IV", onSubjectSelected = { opened = it }, onNavigateBack = {}) } }
        waitForText("MATHEMATICS")
        waitForText("1 Member")
        // Only CLASS IV subjects may be shown, even though the stub also holds CLASS IX subjects.
        compose.onAllNodesWithText("CLASS IX", substring = true).fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        compose.onNodeWithText("ENGLISH").performClick()
        assertEquals("ENGLISH", opened)
    }

    @Test
    fun monthsOfASubjectComeInOrderAndOpenTheirOwnRow() {
        var openedId: Int? = null
        val vm = viewModel()
        compose.setContent {
            MyApplicationTheme {
                MonthsScreen(vm, "CLASS IV", "ENGLISH", onMonthSelected = { openedId = it }, onNavigateBack = {})
            }
        }
        waitForText("APRIL")
        // The month sidebar on the right repeats short names ("MAY"); the cards are the left-most.
        fun card(month: String) = compose.onAllNodesWithText(month).fetchSemanticsNodes()
            .withIndex().minBy { it.value.boundsInRoot.left }
        // Compares the vertical positions of the two left-most matches to check the cards' order
        // on screen.
        assertTrue("APRIL is listed before MAY", card("APRIL").value.boundsInRoot.top < card("MAY").value.boundsInRoot.top)
        // The index from withIndex is the node's position in the same query, so the click hits the
        // card rather than the sidebar entry.
        compose.onAllNodesWithText("MAY")[card("MAY").index].performClick()
        // The expected id is read from the repository, so the test does not depend on which id the
        // sync assigned.
        val mayRow = runBlocking { app.repository.getMonthsForSubject("CLASS IV", "ENGLISH").first() }.single { it.month == "MAY" }
        assertEquals(mayRow.id, openedId)
    }

    @Test
    fun resourceTeamGroupsMembersByLevelAndSubjectAndOpensASubjectTeam() {
        var opened: Pair<String, String>? = null
        val vm = viewModel()
        compose.setContent {
            MyApplicationTheme {
                ResourceTeamScreen(vm, onNavigateBack = {}, onNavigateToSubjectResourceTeam = { c, s -> opened = c to s })
            }
        }
        waitForText("Mr. Naveed Shaikh", substring = true)
        // Scrolls until each text is on screen, since a lazy list only holds nodes near its
        // viewport.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("PRIMARY"))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Mathematics"))
        compose.onNodeWithText("Mathematics").performClick()
        // The callback receives level then subject, and Mathematics is expected under Secondary.
        assertEquals("Secondary" to "Mathematics", opened)
    }

    @Test
    fun aboutShowsTheBrandingFromTheCloud() {
        val vm = viewModel()
        compose.setContent { MyApplicationTheme { AboutScreen(vm, onNavigateBack = {}) } }
        waitForText("Plan. Teach. Achieve.")
        compose.onNodeWithText("Annual Academic Plan").assertExists()
    }

    @Test
    fun dataSyncCardShowsTheLastSyncAndItsWarnings() {
        val vm = viewModel()
        compose.setContent { MyApplicationTheme { SettingsScreen(vm, onNavigateAdmin = {}, onLogout = {}, onNavigateBack = {}) } }
        // The app's start-up sync fills the report; its time replaces "Never".
        awaitMain { vm.syncVerificationReport.value!!.lastSyncTimestamp > 0 }
        // The expected text is built with the report's own formatter, so it matches whatever
        // format and time zone that formatter uses.
        waitForText("Last sync: ${vm.syncVerificationReport.value!!.getFormattedLastSyncDate()}")
        // Expects the verification report to flag that month of CLASS IV mathematics as missing.
        waitForText("⚠ CLASS IV → MATHEMATICS → MAY: Missing Month Record")
    }

    @Test
    fun themeModePaletteAndFontScaleReachTheScreens() {
        val vm = viewModel()
        var primary = Color.Unspecified
        var fontScale = 0f
        var baseFontScale = 0f
        compose.setContent {
            val theme by vm.selectedTheme.collectAsStateWithLifecycle()
            val mode by vm.themeMode.collectAsStateWithLifecycle()
            val scale by vm.fontScale.collectAsStateWithLifecycle()
            // The density's font scale outside the themed content is the base for the expected
            // products below.
            baseFontScale = LocalDensity.current.fontScale
            // Any stored mode other than dark or light follows the system dark setting.
            val dark = when (mode.lowercase()) { "dark" -> true; "light" -> false; else -> isSystemInDarkTheme() }
            MyApplicationTheme(selectedTheme = theme, fontScale = scale, darkTheme = dark) {
                primary = MaterialTheme.colorScheme.primary
                fontScale = LocalDensity.current.fontScale
            }
        }
        vm.setSelectedTheme("Emerald Green", "Dark")
        vm.setFontScale(1.2f)
        // Waits until both the palette change and the 1.2 scale have reached the themed content.
        awaitMain { primary == Color(0xFF81C784) && fontScale == baseFontScale * 1.2f }
        vm.toggleThemeMode()
        // From "Dark" the toggle goes to "Light", and the light scheme's primary is the palette's own.
        awaitMain { vm.themeMode.value == "Light" && primary == Color(0xFF0B2D0E) }
        vm.setFontScale(2f)
        // 2 lies above the allowed range, so the effective scale is expected to stop at 1.3 times
        // the base.
        awaitMain { fontScale == baseFontScale * 1.3f }
    }

    @Test
    fun monthOrdersViewReordersALevelAndSavesIt() {
        compose.setContent {
            // The view takes the repository, sync repository and sync manager directly, without a
            // view model.
            MyApplicationTheme { AdminMonthOrdersView(app.repository, app.syncManager.syncRepository, app.syncManager) }
        }
        // Before the edit, MAY is second in the list.
        waitForText("2. MAY")
        // Syncs that write the level orders make the view reload the stored order, which undoes an
        // edit made meanwhile; move MAY up until the edit stands.
        val deadline = System.currentTimeMillis() + 60_000
        // Counts consecutive one-second checks in which MAY is first. Three in a row end the loop,
        // and any revert resets the count to 0.
        var stood = 0
        while (stood < 3) {
            check(System.currentTimeMillis() < deadline) { "MAY never stayed first" }
            if (compose.onAllNodesWithText("1. MAY").fetchSemanticsNodes().isEmpty()) {
                stood = 0
                // Presses the second Up button, which is taken to belong to the row holding MAY.
                compose.onAllNodesWithContentDescription("Up")[1].performClick()
            } else {
                stood++
            }
            Thread.sleep(1000)
            // Runs pending main-looper work and lets Compose settle, so the next check sees any
            // reload made by a sync.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
        }
        // The save is followed by a sync that reloads the cloud's order, so every stored order is
        // recorded as it comes.
        val stored = java.util.Collections.synchronizedList(mutableListOf<String>())
        val repository = app.repository
        // Collected on IO, outside the compose rule, so every emitted order is recorded while the
        // test waits; it is cancelled once the new order has been seen.
        val watch = CoroutineScope(Dispatchers.IO).launch {
            repository.getLevelMonthOrder("Primary").collect { it?.monthOrder?.let(stored::add) }
        }
        compose.onNodeWithText("Save Rule").performClick()
        compose.onNodeWithText("Save Order").performClick()
        // Any recorded order that starts with MAY,APRIL,JUNE counts, so a later reload of the same
        // order does not matter.
        awaitMain { stored.any { it.startsWith("MAY,APRIL,JUNE") } }
        watch.cancel()
        // The cloud holds the new order too, so the next sync keeps it.
        val cloud = stub.rows("Monthly_Academic_Year")
        assertTrue((0 until cloud.length()).map { cloud.getJSONObject(it) }
            .any { it.optString("Level") == "Primary" && it.optString("Month_Order").startsWith("MAY,APRIL,JUNE") })
        // Let the sync the save started finish, so it does not run on into the next test.
        awaitMain { app.syncManager.syncStatus.value != SyncStatus.IDLE }
        // Allows up to 90 seconds, idling the main looper on each check so the sync's main-thread
        // work can advance.
        compose.waitUntil(90_000) { shadowOf(Looper.getMainLooper()).idle(); app.syncManager.syncStatus.value == SyncStatus.IDLE }
    }
}
