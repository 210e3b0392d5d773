/*
 * Restores the default theme through ThemeManager, reloads the local settings into the screen
 * state, and resets the view model's theme and font scale.
 */
package com.example.ui.screens

suspend fun resetThemeSettings(context: android.content.Context, syncRepo: com.example.data.remote.SyncRepository, viewModel: com.example.ui.AcademicViewModel?, publishStatusState: androidx.compose.runtime.MutableState<String>, settingsState: androidx.compose.runtime.MutableState<com.example.ui.theme.ThemeSettings>) {
            publishStatusState.value = "Saving..."
            com.example.ui.theme.ThemeManager.resetToDefault(context, syncRepo)
            // The settings are read back after resetToDefault, so the screen state matches what
            // was stored rather than a value built here.
            settingsState.value = com.example.ui.theme.ThemeManager.getLocalSettings(context)
            viewModel?.setSelectedTheme("Default")
            viewModel?.setFontScale(1.0f)
            publishStatusState.value = "Published & Synced"
            android.widget.Toast.makeText(context, "Reset theme settings to default", android.widget.Toast.LENGTH_SHORT).show()
}
