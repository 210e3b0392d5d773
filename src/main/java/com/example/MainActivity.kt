/*
 * Hosts the Compose UI: it builds an AcademicViewModel from the singletons AcademicApp creates and
 * renders AppNavigation inside the app theme. onCreate starts asset and face-detection setup on an
 * IO coroutine tied to this activity's lifecycle. onResume asks for a quick sync whenever the
 * network is available, and onDestroy closes the face-detection helper. Theme, dark mode and font
 * scale come from view model flows collected with lifecycle awareness.
 */
package com.example

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.LocalAssetRegistry
import com.example.data.LocalImageResolver
import com.example.ui.AcademicViewModel
import com.example.ui.AcademicViewModelFactory
import com.example.ui.navigation.AppNavigation
import com.example.ui.theme.MyApplicationTheme
import com.example.util.FaceDetectionHelper
import com.example.util.LinkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * The factory lambda runs only when viewModel is first read, inside setContent, and by then
     * AcademicApp.onCreate has assigned the lateinit properties it uses.
     */
    private val viewModel: AcademicViewModel by viewModels {
        val app = application as AcademicApp
        AcademicViewModelFactory(
            app.repository,
            app.syncManager,
            app.userSessionManager,
            app.themePreferencesRepository
        )
    }

    override fun onResume() {
        super.onResume()
        // Trigger background sync when the app returns to the foreground
        try {
            // This check runs on every return to the foreground, including the first start right
            // after onCreate. The sync is skipped when offline, and any exception is logged rather
            // than rethrown.
            if (LinkUtils.isNetworkAvailable(this)) {
                val app = application as AcademicApp
                app.syncManager.performQuickSync()
                Log.d("MainActivity", "App resumed. Triggered background sync.")
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error triggering background sync", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // This runs on every destroy, including configuration changes, and the next onCreate
            // initializes the helper again.
            FaceDetectionHelper.close()
        } catch (t: Throwable) {
            Log.e("MainActivity", "Error closing FaceDetectionHelper", t)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize LocalAssetRegistry, LocalImageResolver and FaceDetectionHelper on a background thread.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                LocalAssetRegistry.initialize(applicationContext)
                LocalImageResolver.initialize(applicationContext)
                FaceDetectionHelper.initialize()
            } catch (t: Throwable) {
                Log.e("MainActivity", "Error during initialization", t)
            }
        }

        // Draw edge-to-edge behind the system bars
        enableEdgeToEdge()
        setContent {
            val selectedTheme by viewModel.selectedTheme.collectAsStateWithLifecycle()
            val themeMode by viewModel.themeMode.collectAsStateWithLifecycle()
            val fontScale by viewModel.fontScale.collectAsStateWithLifecycle()

            // The match is case-insensitive, so "DARK" forces dark and "Light" forces light. Any
            // other value follows the device setting and recomposes when that setting changes.
            val isDark = when (themeMode.lowercase()) {
                "dark" -> true
                "light" -> false
                else -> isSystemInDarkTheme()
            }

            MyApplicationTheme(
                selectedTheme = selectedTheme,
                fontScale = fontScale,
                darkTheme = isDark
            ) {
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    AppNavigation(viewModel)
                }
            }
        }
    }
}
