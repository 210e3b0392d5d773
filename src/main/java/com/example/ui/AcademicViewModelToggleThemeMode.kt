package com.example.ui

internal suspend fun toggleThemeModeBody(
    currentIsDark: Boolean?,
    model: AcademicViewModel
) {
    // An explicit value wins; otherwise only "dark" in any case counts.
    val isDark = currentIsDark
        ?: model.themeMode.value.equals("dark", ignoreCase = true)

    val nextMode = if (isDark) "Light" else "Dark"

    // Null preferences skip this store; the repository save still runs.
    model.themePreferences?.setThemeMode(nextMode)
    model.repository.saveThemeMode(nextMode)
}
