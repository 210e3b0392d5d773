/*
 * A Robolectric Compose test of AdminLoginScreen against AppsScriptStubRule. It checks that an
 * empty field and a wrong password each show an error without signing in, and that correct
 * credentials call onLoginSuccess and store an admin session in the UserSessionManager singleton.
 * The rules run in order: stub, then host activity registration, then the compose rule that
 * launches that activity.
 */
package com.example.ui.admin

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.AppsScriptStubRule
import com.example.data.remote.UserSessionManager
import com.example.ui.screens.AdminLoginScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdminLoginScreenTest {
    /**
     * Order 0 makes this the outermost rule, so the stub is running before the activity is
     * registered and launched.
     */
    @get:Rule(order = 0) val stub = AppsScriptStubRule()
    // The app's manifest does not declare the host activity the screens are set into.
    @get:Rule(order = 1) val hostActivity = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }
    /**
     * Launches the registered ComponentActivity that the login screen is set into.
     */
    @get:Rule(order = 2) val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Replaces both fields' text and clicks Login, so each call starts from exactly the given
     * values.
     */
    private fun login(user: String, pass: String) {
        rule.onNodeWithText("Username").performTextReplacement(user)
        rule.onNodeWithText("Password").performTextReplacement(pass)
        rule.onNodeWithText("Login").performClick()
    }

    /**
     * Polls for up to 20 s until at least one node shows the text.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun emptyFieldAndWrongPasswordShowErrorsThenGoodCredentialsSignIn() {
        // Set only by onLoginSuccess, so it shows whether a sign-in got through.
        var loggedIn = false
        rule.setContent { AdminLoginScreen(onNavigateBack = {}, onLoginSuccess = { loggedIn = true }) }

        // An empty password gives the "both fields" error.
        login("admin", "")
        waitForText("Please enter both Username and Password.")

        login("admin", "wrong")
        waitForText("Invalid Username or Password.")
        // After two rejected attempts, onLoginSuccess has still not been called.
        assertFalse(loggedIn)

        login("admin", "admin123")
        // Sign-in completes asynchronously, so the flag is polled instead of read at once.
        rule.waitUntil(20_000) { loggedIn }
        // The session is read from the UserSessionManager singleton; it must be an admin user
        // named admin.
        val session = UserSessionManager.getInstance(ApplicationProvider.getApplicationContext()).currentUser.value
        assertEquals("admin", session?.username)
        assertTrue(session!!.isAdmin())
    }
}
