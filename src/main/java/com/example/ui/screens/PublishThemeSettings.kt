/*
 * Saves the current theme settings, syncs them through ThemeManager and applies them to the view
 * model, showing progress through the saving flag and the status text.
 */
package com.example.ui.screens

suspend fun publishThemeSettings(context: android.content.Context, syncRepo: com.example.data.remote.SyncRepository, viewModel: com.example.ui.AcademicViewModel?, isSavingState: androidx.compose.runtime.MutableState<Boolean>, publishStatusState: androidx.compose.runtime.MutableState<String>, settingsState: androidx.compose.runtime.MutableState<com.example.ui.theme.ThemeSettings>) {
            isSavingState.value = true
            publishStatusState.value = "Saving..."
            com.example.ui.theme.ThemeManager.saveAndSyncTheme(context, syncRepo, settingsState.value)
            // With a null viewModel, the save and sync still happen but no theme is applied here.
            viewModel?.setSelectedTheme(settingsState.value.themeName, settingsState.value.mode)
            // The flag and status change only after saveAndSyncTheme returns, so "Published &
            // Synced" follows that call.
            isSavingState.value = false
            publishStatusState.value = "Published & Synced"
            android.widget.Toast.makeText(context, "Theme settings published to Google Drive!", android.widget.Toast.LENGTH_SHORT).show()
}
