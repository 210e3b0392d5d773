/*
 * Drives GoogleAppsScriptHelper against the server provided by AppsScriptStubRule for each test.
 * The rule's rows, baseUrl and dataDir let the tests read back what the helper sent. The fetch
 * test depends on call order: the first successful Subjects fetch fills the offline cache, which
 * is read again after the server is stopped.
 */
package com.example.util

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.example.AppsScriptStubRule
import com.example.data.remote.AuthResult
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleAppsScriptHelperTest {
    @get:Rule val stub = AppsScriptStubRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test fun fetchDataReadsTheSheetAndFallsBackToTheOfflineCache() = runBlocking {
        val expected = stub.rows("Subjects").length()
        // The last argument allows the offline-cache fallback, and the fetched count must equal
        // the Subjects rows the rule serves.
        assertEquals(expected, GoogleAppsScriptHelper.fetchData("Subjects", context, 0, true).getOrThrow().size)
        assertTrue(GoogleAppsScriptHelper.fetchData("Admin_Users", context, 0, true).isSuccess)

        stub.stop()
        // With the server stopped, this same call now succeeds only through the cache filled
        // above.
        assertEquals(expected, GoogleAppsScriptHelper.fetchData("Subjects", context, 0, true).getOrThrow().size)
        // Without the fallback, and for the never-cached Admin_Users sheet, the failure comes back.
        assertTrue(GoogleAppsScriptHelper.fetchData("Subjects", context, 0, false).isFailure)
        assertTrue(GoogleAppsScriptHelper.fetchData("Admin_Users", context, 0, true).isFailure)
        // The last fetch got no HTTP response, and fetchDiagnostics reports that case as httpCode
        // -1.
        assertEquals(-1, GoogleAppsScriptHelper.fetchDiagnostics().httpCode)
    }

    @Test fun adminLoginChecksPasswordAndStatus() = runBlocking {
        // The username is trimmed before lookup, the password comparison is case-sensitive, and
        // both an inactive account and an empty password are rejected.
        val ok = GoogleAppsScriptHelper.authenticateAgainstGas(" admin ", "admin123")
        assertEquals("ADMIN", (ok as AuthResult.Success).user.role)
        assertEquals(AuthResult.Error("Invalid Username or Password."), GoogleAppsScriptHelper.authenticateAgainstGas("admin", "ADMIN123"))
        assertTrue((GoogleAppsScriptHelper.authenticateAgainstGas("olduser", "old123") as AuthResult.Error).message.contains("inactive"))
        assertTrue(GoogleAppsScriptHelper.authenticateAgainstGas("admin", "") is AuthResult.Error)
    }

    @Test fun adminRowActionAndImageUploadReachTheSheet() = runBlocking {
        val row = JSONObject().put("Name", "Ms. Sara").put("Designation", "Teacher")
        assertTrue(GoogleAppsScriptHelper.executeAdminAction(context, "ADD", "Thanks", "Name", "Ms. Sara", row).isSuccess)
        // Reads the Name column of every row the server now holds for the sheet, so the check does
        // not depend on where the new row was placed.
        val names = stub.rows("Thanks").let { a -> (0 until a.length()).map { a.getJSONObject(it).optString("Name") } }
        assertTrue("Ms. Sara" in names)

        val picture = File(context.cacheDir, "pic.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The returned URL must lie under the server's /images/ path, and the file named by its
        // last segment must exist in dataDir with content.
        val url = GoogleAppsScriptHelper.uploadDataAndImage(context, "admin", "", "Subjects", "7", "Sara", "", "", "", Uri.fromFile(picture)).getOrThrow()
        assertTrue(url, url.startsWith(stub.baseUrl + "/images/"))
        assertTrue(File(stub.dataDir, "images/" + url.substringAfterLast('/')).length() > 0)
    }
}
