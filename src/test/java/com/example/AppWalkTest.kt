package com.example

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.service.ObservanceAnalysisWorker
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Walks the app from MainActivity as a person would, with AcademicApp started as Android starts it
 * and the Apps Script stand-in as its cloud: the first sync and the observance worker run in the
 * background.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppWalkTest {
    companion object {
        @get:ClassRule @JvmStatic val stub = AppsScriptStubRule()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String, timeoutMs: Long = 30_000) =
        rule.waitUntil(timeoutMs) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        waitFor(text)
        val node = rule.onAllNodesWithText(text, substring = true).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
        rule.waitForIdle()
    }

    private fun back() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    private fun loginAndOnboard() {
        click("Get Started")
        waitFor("1 / 3"); click("Next")
        waitFor("2 / 3"); click("Back")
        waitFor("1 / 3"); click("Next")
        waitFor("2 / 3"); click("Next")
        waitFor("3 / 3"); click("Get Started")
        waitFor("Select a class")
    }

    @Test fun walksTheUserAndAdminScreensWhileBackgroundWorkRuns() {
        loginAndOnboard()
        // CLASS IV exists only in the stand-in's plan, so it is there once the first sync ran.
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("CLASS IV"))
        click("CLASS IV")
        click("ENGLISH")
        waitFor("APRIL")
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("APRIL"))
        click("APRIL")
        waitFor("Unit 1: My School")
        back()
        waitFor("MAY")
        back()
        back()
        waitFor("Select a class")

        rule.onNodeWithContentDescription("Settings").performClick()
        click("Admin Panel")
        waitFor("Admin Login")
        rule.onNodeWithText("Username").performTextInput("admin")
        rule.onNodeWithText("Password").performTextInput("admin123")
        rule.onNode(hasText("Login") and hasClickAction()).performClick()
        waitFor("Admin Dashboard")
        back()
        waitFor("Admin Panel")
        assertTrue(rule.onAllNodesWithText("Admin Dashboard").fetchSemanticsNodes().isEmpty())

        // The observance worker, enqueued at start-up and after each sync, waits for a battery
        // that is not low, which the Robolectric host reports only when told; then it analyses
        // the synced units.
        val app = rule.activity.application as AcademicApp
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_OKAY))
        val workManager = WorkManager.getInstance(app)
        rule.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            workManager.getWorkInfosForUniqueWork(ObservanceAnalysisWorker.WORK_NAME).get()
                .any { it.state == WorkInfo.State.SUCCEEDED }
        }
    }
}
