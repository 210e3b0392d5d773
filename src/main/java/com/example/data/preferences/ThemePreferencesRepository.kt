/*
 * Stores three appearance settings (theme mode, palette name and font scale) in a Preferences
 * DataStore and exposes each one as a Flow. Each flow turns an IOException into empty preferences.
 * Any key missing from DataStore falls back to the "app_settings" SharedPreferences file, or to
 * that file's own default. Every setter writes DataStore first and then copies the same value into
 * SharedPreferences, so the fallback matches the newer store.
 */
package com.example.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

// Kept apart from the sync cache file: two delegates on one file name fail at run time.
val Context.themeDataStore by preferencesDataStore(name = "theme_preferences")

class ThemePreferencesRepository(private val context: Context) {

    private val dataStore: DataStore<Preferences> = context.themeDataStore

    val themeModeFlow: Flow<String> = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                // A failed read becomes empty preferences, so the map below falls back to the
                // legacy value instead of ending the flow.
                emit(emptyPreferences())
            } else {
                // Any exception other than an I/O failure still reaches the collector.
                throw exception
            }
        }
        .map { preferences ->
            preferences[KEY_THEME_MODE] ?: getLegacyThemeMode()
        }

    val selectedPaletteFlow: Flow<String> = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { preferences ->
            preferences[KEY_SELECTED_PALETTE] ?: getLegacySelectedPalette()
        }

    val fontScaleFlow: Flow<Float> = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { preferences ->
            preferences[KEY_FONT_SCALE] ?: getLegacyFontScale()
        }

    fun getLegacyThemeMode(): String {
        val legacyPrefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // getString has a nullable return type, so the elvis supplies the same default when it
        // returns null.
        return legacyPrefs.getString("selected_mode", "System") ?: "System"
    }

    fun getLegacySelectedPalette(): String {
        val legacyPrefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        return legacyPrefs.getString("selected_theme", "Default") ?: "Default"
    }

    fun getLegacyFontScale(): Float {
        val legacyPrefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        return legacyPrefs.getFloat("font_scale", 1.0f)
    }

    suspend fun setThemeMode(mode: String) {
        // edit suspends until DataStore has written the value, while apply below writes
        // SharedPreferences asynchronously.
        dataStore.edit { preferences ->
            preferences[KEY_THEME_MODE] = mode
        }
        // Also update legacy SharedPreferences for fallback synchronization
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .edit()
            .putString("selected_mode", mode)
            .apply()
    }

    suspend fun toggleThemeMode(currentIsDark: Boolean) {
        // Always picks an explicit mode: true gives "Light", false gives "Dark", so this never
        // sets "System".
        val newMode = if (currentIsDark) "Light" else "Dark"
        setThemeMode(newMode)
    }

    suspend fun setSelectedPalette(palette: String) {
        dataStore.edit { preferences ->
            preferences[KEY_SELECTED_PALETTE] = palette
        }
        // Also update legacy SharedPreferences for fallback synchronization
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .edit()
            .putString("selected_theme", palette)
            .apply()
    }

    suspend fun setFontScale(scale: Float) {
        // Out-of-range input is pinned to the nearest bound: 1.5 becomes 1.3 and 0.5 becomes 0.8,
        // and both stores receive the clamped value.
        val clamped = scale.coerceIn(0.8f, 1.3f)
        dataStore.edit { preferences ->
            preferences[KEY_FONT_SCALE] = clamped
        }
        // Also update legacy SharedPreferences for fallback synchronization
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .edit()
            .putFloat("font_scale", clamped)
            .apply()
    }

    companion object {
        /**
         * The legacy getters and toggleThemeMode use the same literal strings as these constants.
         */
        const val MODE_SYSTEM = "System"
        const val MODE_DARK = "Dark"
        const val MODE_LIGHT = "Light"

        val KEY_THEME_MODE = stringPreferencesKey("theme_mode")
        val KEY_SELECTED_PALETTE = stringPreferencesKey("selected_palette")
        /**
         * This key has the same name as the SharedPreferences key "font_scale", but the two live
         * in separate stores.
         */
        val KEY_FONT_SCALE = floatPreferencesKey("font_scale")
    }
}
