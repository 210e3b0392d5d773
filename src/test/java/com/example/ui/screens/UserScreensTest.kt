/*
 * Robolectric Compose tests of the user-facing screens: home, search, month details, favourites,
 * settings, onboarding and the resource team lists. Each test seeds rows into the real repository
 * with viewModelWith, which also waits for the view model's seeding to end. It then composes one
 * screen, or switches between two through a mutableStateOf flag, and drives it by text and content
 * description. waitUntil drains the main looper between checks so that database flows reach the
 * screen. Callbacks record their arguments in local variables, which the test asserts on.
 */
package com.example.ui.screens

import android.content.Intent
import android.os.Looper
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import com.example.AcademicApp
import com.example.data.AcademicData
import com.example.data.DistrictEducationOfficer
import com.example.data.HomeScreenData
import com.example.data.OnboardingConfig
import com.example.data.PersonnelCache
import com.example.data.ResourceTeamMember
import com.example.data.remote.AuthUser
import com.example.ui.AcademicViewModel
import com.example.ui.theme.MyApplicationTheme
import com.example.util.PdfDocumentTestShadow
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The user screens over the real view model and repository (built as MainActivity builds them),
 * on rows each test puts into the database. The test run points the cloud at a closed loopback
 * port (gas.endpoint in the pom), so the syncs the app starts fail and leave those rows alone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserScreensTest {
    // The app's manifest does not declare the host activity the screens are set into.
    @get:Rule(order = 0) val hostActivity = object : ExternalResource() {
        // Registers ComponentActivity before the compose rule (order 1) launches it.
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }
    /**
     * Launches the host activity whose content each test sets.
     */
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Read anew on each access, typed as AcademicApp for its repository, session manager and
     * database.
     */
    private val app: AcademicApp get() = ApplicationProvider.getApplicationContext()

    /**
     * The plan row most tests seed; other tests derive rows from it with copy.
     */
    private val plan = AcademicData(
        className = "CLASS VII",
        subjectName = "GENERAL SCIENCE",
        month = "AUGUST",
        unit = "Photosynthesis in green plants",
        slos = "Explain how leaves make food",
        activities = "Grow a bean seedling"
    )

    /** Puts [rows] into the database, then builds the view model, whose start-up work runs to its end. */
    private fun viewModelWith(vararg rows: AcademicData): AcademicViewModel {
        // Rows are inserted before the view model is built, so its start-up reads them.
        runBlocking { rows.forEach { app.repository.insertOrUpdateData(it) } }
        val vm = AcademicViewModel(app.repository, app.syncManager, app.userSessionManager, app.themePreferencesRepository)
        // The default file-sync rows are its last seeding step.
        waitUntil { runBlocking { app.repository.getAllFileSyncMetadata().first() }.isNotEmpty() }
        return vm
    }

    /**
     * Looks the row up by class, subject and month to get its database id; the !! throws if no
     * such row was stored.
     */
    private fun idOf(row: AcademicData): Int = runBlocking {
        app.repository.findDataByClassSubjectMonth(row.className, row.subjectName, row.month)!!.id
    }

    /**
     * Checks the condition first, so a condition that already holds returns at once. Otherwise it
     * drains the main looper and sleeps 20 ms per try, and throws IllegalStateException once 15 s
     * have passed.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Waits until [text] is shown (or, with present = false, gone): rows reach the screen asynchronously. */
    private fun waitForText(text: String, present: Boolean = true) =
        waitUntil { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }

    @Test
    fun homeShowsHeaderAndClassesAndOpensAClass() {
        runBlocking {
            // showSettingsIcon = false is what hides the Settings entry checked below.
            app.repository.insertHomeScreenData(HomeScreenData(title = "TEST DIRECTORATE", headerYear = "2030-31", showSettingsIcon = false))
        }
        val vm = viewModelWith(plan)
        var opened: String? = null
        var resourceTeamOpened = false
        rule.setContent {
            MyApplicationTheme {
                // The callbacks record which class was opened and whether the resource team was
                // opened.
                HomeScreen(vm, onNavigateSubjects = { opened = it }, onNavigateSettings = {}, onNavigateAbout = {},
                    onNavigateSearch = {}, onNavigateFavorites = {}, onNavigateResourceTeam = { resourceTeamOpened = true })
            }
        }
        waitForText("TEST DIRECTORATE")
        rule.onNodeWithText("2030-31").assertExists()
        // The admin switched the settings entry off.
        rule.onNodeWithContentDescription("Settings").assertDoesNotExist()
        rule.onNodeWithText("CLASS VII").performClick()
        // Clicking a class passes its class name to onNavigateSubjects.
        assertEquals("CLASS VII", opened)
        rule.onNodeWithText("Academic Resource Team").performClick()
        assertTrue(resourceTeamOpened)
    }

    @Test
    fun homeListsEveryClassInSchoolOrder() {
        // CLASS V is inserted before CLASS III, so a list in insertion order would fail the check
        // below.
        val vm = viewModelWith(plan.copy(className = "CLASS V"), plan.copy(className = "CLASS III"))
        rule.setContent {
            MyApplicationTheme {
                HomeScreen(vm, onNavigateSubjects = {}, onNavigateSettings = {}, onNavigateAbout = {},
                    onNavigateSearch = {}, onNavigateFavorites = {}, onNavigateResourceTeam = {})
            }
        }
        // The classes come below the header, out of the first view.
        waitUntil { vm.classes.value.size == 2 }
        // Scrolls until CLASS V is laid out, so both classes have bounds to compare.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("CLASS V"))
        val third = rule.onNodeWithText("CLASS III").fetchSemanticsNode().boundsInRoot
        val fifth = rule.onNodeWithText("CLASS V").fetchSemanticsNode().boundsInRoot
        // Reading order: CLASS III is either higher, or on the same row and further left.
        assertTrue(third.top < fifth.top || (third.top == fifth.top && third.left < fifth.left))
    }

    @Test
    fun searchFindsAUnitAndOpensIt() {
        // The second row differs in month and unit; its unit must not appear in the results.
        val vm = viewModelWith(plan, plan.copy(month = "SEPTEMBER", unit = "Magnetism"))
        var opened: Int? = null
        rule.setContent { MyApplicationTheme { SearchScreen(vm, onNavigateDetails = { opened = it }, onBack = {}) } }
        // The lower-case fragment "photosynth" must still find "Photosynthesis in green plants".
        rule.onNode(hasSetTextAction()).performTextInput("photosynth")
        waitForText("Photosynthesis in green plants")
        rule.onNodeWithText("Photosynthesis in green plants").performClick()
        // Opening a result passes the row's database id.
        assertEquals(idOf(plan), opened)
        rule.onNodeWithText("Magnetism").assertDoesNotExist()
    }

    @Test
    fun favouriteAddedInMonthDetailsIsListedAndRemovedInFavorites() {
        val vm = viewModelWith(plan)
        val id = idOf(plan)
        // Back on the details screen sets this flag, which swaps in the favourites screen within
        // the same composition.
        var showFavorites by mutableStateOf(false)
        var opened: Int? = null
        rule.setContent {
            MyApplicationTheme {
                if (showFavorites) FavoritesScreen(vm, onNavigateDetails = { opened = it }, onNavigateBack = {})
                else MonthDetailsScreen(vm, monthId = id, onBack = { showFavorites = true })
            }
        }
        waitForText("Photosynthesis in green plants")
        rule.onNodeWithContentDescription("Add to favorites").performClick()
        // Waits for the favourite to reach the repository before leaving the screen.
        waitUntil { runBlocking { app.repository.getFavorites().first() }.any { it.id == id } }
        rule.onNodeWithContentDescription("Back").performClick()

        // The favourites screen lists the entry by its month.
        waitForText("AUGUST")
        rule.onNodeWithText("AUGUST").performClick()
        assertEquals(id, opened)
        rule.onNodeWithContentDescription("Remove from favorites").performClick()
        // Removing the favourite empties the list, and the repository must be empty too.
        waitForText("AUGUST", present = false)
        assertTrue(runBlocking { app.repository.getFavorites().first() }.isEmpty())
    }

    @Test
    @Config(shadows = [PdfDocumentTestShadow::class])
    fun sharePdfWritesTheMonthsPdfAndOffersIt() {
        val vm = viewModelWith(plan)
        rule.setContent { MyApplicationTheme { MonthDetailsScreen(vm, monthId = idOf(plan), onBack = {}) } }
        waitForText("Share PDF")
        rule.onNodeWithText("Share PDF").performClick()
        // The expected name is built from the class, subject and month of plan.
        val pdf = File(app.cacheDir, "Class_VII_GENERAL_SCIENCE_AUGUST_Annual_Academic_Plan_2026_27.pdf")
        // Waits for the chooser to be started; the PDF is then read back as text to check the
        // month.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(pdf.readText().contains("AUGUST"))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The intent inside the chooser carries the PDF MIME type.
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", shared.type)
    }

    @Test
    fun openTabsPicturesOpenInTheFullScreenViewer() {
        val vm = viewModelWith(plan)
        // The picture sheet's rows, as the view model holds them once fetched.
        vm.setPicturesCacheForTesting(listOf(JSONObject(mapOf("Class" to "CLASS VII", "Subject" to "GENERAL SCIENCE",
            "Month" to "AUGUST", "TabName" to "Units", "Direct CDN URL (lh3)" to "http://127.0.0.1:9/leaf.png"))))
        rule.setContent { MyApplicationTheme { MonthDetailsScreen(vm, monthId = idOf(plan), onBack = {}) } }
        // The picture appears once the screen has matched the cached row.
        waitUntil { rule.onAllNodesWithContentDescription("Unit picture 1").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Unit picture 1").performClick()
        // The full screen viewer shows "subject • month" as its title.
        rule.onNodeWithText("GENERAL SCIENCE • AUGUST").assertExists()
        rule.onNodeWithContentDescription("Close full screen viewer").performClick()
        rule.onNodeWithContentDescription("Close full screen viewer").assertDoesNotExist()
    }

    @Test
    fun signedInAdminEditsTheUnitText() {
        val vm = viewModelWith(plan)
        rule.setContent { MyApplicationTheme { MonthDetailsScreen(vm, monthId = idOf(plan), onBack = {}) } }
        waitForText("Photosynthesis in green plants")
        rule.onNodeWithText("Edit").assertDoesNotExist()
        // Saving an admin session while the screen is open makes the Edit control appear without
        // recomposing from the test.
        app.userSessionManager.saveSession(AuthUser("admin", "Admin", "Active"))
        waitForText("Edit")
        rule.onNodeWithText("Edit").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Respiration in plants")
        rule.onNodeWithText("Save").performClick()
        waitForText("Respiration in plants")
        // After saving, no text field is left in edit mode.
        rule.onNode(hasSetTextAction()).assertDoesNotExist()
        // Signed out again, the Edit control goes (the session is a singleton shared by this class's tests).
        app.userSessionManager.clearSession()
        waitForText("Edit", present = false)
    }

    @Test
    fun missingMonthOffersGoBack() {
        val vm = viewModelWith(plan)
        var back = false
        // No row has this id, so the screen shows its missing-month state.
        rule.setContent { MyApplicationTheme { MonthDetailsScreen(vm, monthId = 424242, onBack = { back = true }) } }
        // Moves the compose test clock forward 1.5 s before the Go Back button is expected.
        rule.mainClock.advanceTimeBy(1_500)
        rule.onNodeWithText("Go Back").performClick()
        assertTrue(back)
    }

    @Test
    fun settingsChangeThemeModeAndFontScale() {
        val vm = viewModelWith(plan)
        rule.setContent { MyApplicationTheme { SettingsScreen(vm, onNavigateAdmin = {}, onLogout = {}, onNavigateBack = {}) } }
        rule.onNodeWithText("Dark").performClick()
        waitUntil { vm.themeMode.value == "Dark" }
        rule.onNodeWithText("A+").performClick()
        // One "A+" press raises the scale from 1.0 to 1.1, shown as 110%; Reset returns it to 1.0.
        waitUntil { vm.fontScale.value == 1.1f }
        rule.onNodeWithText("110%").assertExists()
        rule.onNodeWithText("Reset").performClick()
        waitUntil { vm.fontScale.value == 1.0f }
    }

    @Test
    fun dataSyncCardShowsWhyTheLastSyncFailed() {
        val vm = viewModelWith(plan)
        rule.setContent { MyApplicationTheme { SettingsScreen(vm, onNavigateAdmin = {}, onLogout = {}, onNavigateBack = {}) } }
        // The app's start-up sync reaches no cloud.
        waitUntil { vm.syncVerificationReport.value?.lastSyncErrorMessage != null }
        // The card must show that exact message.
        waitForText(vm.syncVerificationReport.value!!.lastSyncErrorMessage!!)
    }

    @Test
    fun onboardingShowsItsPageAndMovesNextAndBack() {
        // Stored before composing, so page 2 shows this header and this officer.
        PersonnelCache.saveOnboardingConfig(app, OnboardingConfig(page2Header = "OFFICERS' MESSAGES", asmaName = "Officer One", asmaMessage = "Welcome to the plan"))
        var next = 0
        var back = 0
        // Changing this state recomposes the same OnboardingScreen on another page.
        var step by mutableStateOf(2)
        rule.setContent { MyApplicationTheme { OnboardingScreen(step = step, onNext = { next++ }, onBack = { back++ }) } }
        rule.onNodeWithText("OFFICERS' MESSAGES").assertExists()
        rule.onNodeWithText("Officer One").assertExists()
        rule.onNodeWithText("Next").performClick()
        rule.onNodeWithText("Back").performClick()
        // One Next press and one Back press, each reaching its own callback once.
        assertEquals(1 to 1, next to back)
        // The first page has nothing to go back to; the last one finishes.
        step = 1
        rule.onNodeWithText("Back").assertDoesNotExist()
        // Page 3 lists the district officers synced into the database.
        runBlocking { app.database.districtEducationOfficerDao().insertDistrictEducationOfficer(DistrictEducationOfficer(7, "Officer Seven", "DEO", "Test District")) }
        step = 3
        waitForText("Officer Seven • DEO, Test District")
        rule.onNodeWithText("Get Started").assertExists()
    }

    @Test
    fun onboardingCounterReadsFromTheStepToTheTotal() {
        rule.setContent { MyApplicationTheme { OnboardingScreen(step = 1, onNext = {}, onBack = {}) } }
        val layouts = mutableListOf<TextLayoutResult>()
        // Fills layouts with the text layout of the "1 / 3" node.
        rule.onNodeWithText("1 / 3").performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        // The "1" is drawn left of the "3".
        assertTrue(layouts.single().getBoundingBox(0).left < layouts.single().getBoundingBox(4).left)
    }

    @Test
    fun levelSubjectCardCountsOnlyItsLevelsMembers() {
        val vm = viewModelWith(plan)
        runBlocking {
            // Two CLASS V members and one CLASS IX member, all in the same subject.
            listOf("Primary One" to "CLASS V", "Primary Two" to "CLASS V", "Secondary One" to "CLASS IX").forEach { (name, cls) ->
                app.repository.insertResourceTeamMember(ResourceTeamMember(name = name, title = "PST", region = "Test District", subject = "ASTRONOMY", classGroup = cls))
            }
        }
        rule.setContent { MyApplicationTheme { ResourceTeamScreen(vm, onNavigateBack = {}, onNavigateToSubjectResourceTeam = { _, _ -> }) } }
        // Waits until the last inserted member has reached the view model, so the card counts are
        // final.
        waitUntil { vm.resourceTeamMembers.value.any { it.name == "Secondary One" } }
        // The PRIMARY card counts the two CLASS V members only.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("ASTRONOMY") and hasText("2 Members Registered"))
    }

    @Test
    fun subjectTeamListsItsMembers() {
        val vm = viewModelWith(plan)
        runBlocking {
            app.repository.insertResourceTeamMember(ResourceTeamMember(name = "Test Teacher", title = "SST", region = "Test District", subject = "ASTRONOMY", classGroup = "CLASS IX"))
        }
        // Changing the subject recomposes the screen for a subject that has no members.
        var subject by mutableStateOf("ASTRONOMY")
        rule.setContent { MyApplicationTheme { SubjectResourceTeamScreen(subject, "CLASS IX", vm, onNavigateBack = {}) } }
        waitForText("Test Teacher")
        subject = "ASTROLOGY"
        waitForText("No team members assigned yet for ASTROLOGY.")
        // No node may still show the member of the earlier subject.
        rule.onAllNodesWithText("Test Teacher").assertCountEquals(0)
    }
}
