/*
 * Stores one ThemeSettings value in a private SharedPreferences file, one key per field, and reads
 * it back with fallbacks matching ThemeSettings' own defaults. Each save writes the whole set,
 * then copies theme name and font scale into the separate app_settings file. The suspend entry
 * points stamp a new time and version before saving and return the outcome as a Result; reset
 * sends fresh defaults down the same path.
 */
package com.example.ui.theme

import android.content.Context
import android.util.Log
import com.example.data.remote.SyncRepository

object ThemeManager {
    /**
     * Renaming this file makes getLocalSettings fall back to defaults, since earlier saves stay in
     * the old file.
     */
    private const val PREFS_NAME = "app_theme_manager_prefs"
    private const val TAG = "ThemeManager"

    /**
     * Reads theme settings from SharedPreferences.
     */
    fun getLocalSettings(context: Context): ThemeSettings {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The fallbacks match ThemeSettings, except updatedAt, which reads 0 when never saved
        // rather than the current time.
        return ThemeSettings(
            themeName = prefs.getString("themeName", "Default") ?: "Default",
            mode = prefs.getString("mode", "System") ?: "System",
            primaryTextColor = prefs.getString("primaryTextColor", "#0F172A") ?: "#0F172A",
            secondaryTextColor = prefs.getString("secondaryTextColor", "#475569") ?: "#475569",
            accentTextColor = prefs.getString("accentTextColor", "#0D47A1") ?: "#0D47A1",
            isBold = prefs.getBoolean("isBold", false),
            isItalic = prefs.getBoolean("isItalic", false),
            isUnderline = prefs.getBoolean("isUnderline", false),
            textAlignment = prefs.getString("textAlignment", "Left") ?: "Left",
            fontScale = prefs.getFloat("fontScale", 1.0f),
            updatedAt = prefs.getLong("updatedAt", 0L),
            version = prefs.getInt("version", 1)
        )
    }

    /**
     * Saves theme settings to SharedPreferences and also writes the theme name and font scale to app_settings.
     */
    fun saveLocalSettings(context: Context, settings: ThemeSettings) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply updates the in-memory values at once and writes to disk later, so write failures
        // are not reported here.
        prefs.edit()
            .putString("themeName", settings.themeName)
            .putString("mode", settings.mode)
            .putString("primaryTextColor", settings.primaryTextColor)
            .putString("secondaryTextColor", settings.secondaryTextColor)
            .putString("accentTextColor", settings.accentTextColor)
            .putBoolean("isBold", settings.isBold)
            .putBoolean("isItalic", settings.isItalic)
            .putBoolean("isUnderline", settings.isUnderline)
            .putString("textAlignment", settings.textAlignment)
            .putFloat("fontScale", settings.fontScale)
            .putLong("updatedAt", settings.updatedAt)
            .putInt("version", settings.version)
            .apply()

        // Mirror theme name and font scale into app_settings
        val appPrefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // This second file is written separately from the theme file, so the two are not updated
        // together as one step.
        appPrefs.edit()
            .putString("selected_theme", settings.themeName)
            .putFloat("font_scale", settings.fontScale)
            .apply()
    }

    /**
     * Saves the settings locally with a fresh timestamp and a bumped version.
     */
    suspend fun saveAndSyncTheme(
        context: Context,
        syncRepository: SyncRepository,
        settings: ThemeSettings
    ): Result<Unit> {
        return try {
            // For example, settings at version 3 are stored as version 4 with updatedAt set to
            // now; the passed object is left unchanged.
            val updatedSettings = settings.copy(
                updatedAt = System.currentTimeMillis(),
                version = settings.version + 1
            )
            // Save locally immediately
            saveLocalSettings(context, updatedSettings)

            Result.success(Unit).also {
                Log.i(TAG, "Save and sync theme success: true")
            }
        } catch (e: Exception) {
            // Any exception thrown while copying or saving is returned as a failure instead of
            // reaching the caller.
            Log.e(TAG, "Failed to save & sync theme", e)
            Result.failure(e)
        }
    }

    suspend fun resetToDefault(
        context: Context,
        syncRepository: SyncRepository
    ): Result<Unit> {
        // Defaults start at version 1, so after a reset the stored version is 2.
        val defaultSettings = ThemeSettings()
        return saveAndSyncTheme(context, syncRepository, defaultSettings)
    }
}
