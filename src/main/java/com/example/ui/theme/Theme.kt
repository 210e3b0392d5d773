/*
 * Builds the app's Material 3 theme from a free-text theme name, an extra font scale and a
 * dark-mode flag. resolveAppTheme turns the name into an AppThemeConfig, and MyApplicationTheme
 * builds both color schemes from it. The light scheme takes the config's own colors, and the dark
 * scheme picks colors for each config in its own when-branches. MyApplicationTheme then chooses
 * one scheme, raises the font scale through LocalDensity and publishes the config and raw scale
 * through two composition locals. The color getters below read those locals and the active
 * MaterialTheme.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp

/**
 * Static locals: providing a new value recomposes the whole subtree under the provider. Readers
 * outside MyApplicationTheme get DEFAULT here, and 1f for the font scale.
 */
val LocalAppTheme = staticCompositionLocalOf { AppThemeConfig.DEFAULT }
val LocalFontScale = staticCompositionLocalOf { 1f }

/**
 * Returns the active scheme's primary, so its value follows both the selected config and dark mode
 * (darkPrimary when dark).
 */
val RoyalBlue: Color
    @Composable get() = MaterialTheme.colorScheme.primary

val EmeraldGreen: Color
    @Composable get() = MaterialTheme.colorScheme.secondary

/**
 * The gradient colors come from the config, not the color scheme, so they stay the same in light
 * and dark mode.
 */
val BlueGradientStart: Color
    @Composable get() = LocalAppTheme.current.gradientStart

val BlueGradientEnd: Color
    @Composable get() = LocalAppTheme.current.gradientEnd

/**
 * Copies every one of the fifteen Typography styles with sp sizes multiplied; for example, scale
 * 1.5 turns a 16sp font size into 24sp.
 */
fun getScaledTypography(scale: Float): Typography {
    return Typography(
        displayLarge = Typography.displayLarge.scaleStyle(scale),
        displayMedium = Typography.displayMedium.scaleStyle(scale),
        displaySmall = Typography.displaySmall.scaleStyle(scale),
        headlineLarge = Typography.headlineLarge.scaleStyle(scale),
        headlineMedium = Typography.headlineMedium.scaleStyle(scale),
        headlineSmall = Typography.headlineSmall.scaleStyle(scale),
        titleLarge = Typography.titleLarge.scaleStyle(scale),
        titleMedium = Typography.titleMedium.scaleStyle(scale),
        titleSmall = Typography.titleSmall.scaleStyle(scale),
        bodyLarge = Typography.bodyLarge.scaleStyle(scale),
        bodyMedium = Typography.bodyMedium.scaleStyle(scale),
        bodySmall = Typography.bodySmall.scaleStyle(scale),
        labelLarge = Typography.labelLarge.scaleStyle(scale),
        labelMedium = Typography.labelMedium.scaleStyle(scale),
        labelSmall = Typography.labelSmall.scaleStyle(scale)
    )
}

/**
 * Only sp values are multiplied. Em line heights are already relative to font size, and
 * unspecified units stay unspecified.
 */
private fun androidx.compose.ui.text.TextStyle.scaleStyle(scale: Float): androidx.compose.ui.text.TextStyle {
    return this.copy(
        fontSize = if (this.fontSize.isSp) (this.fontSize.value * scale).sp else this.fontSize,
        lineHeight = if (this.lineHeight.isSp) (this.lineHeight.value * scale).sp else this.lineHeight
    )
}

/**
 * Matches by substring in a fixed order, and the first hit wins. "Blue-green" gives ROYAL_BLUE
 * because blue is checked before green. A null, blank or unmatched name, including "Default",
 * gives DEFAULT.
 */
fun resolveAppTheme(selectedTheme: String?): AppThemeConfig {
    // Trimming and lowercasing make " Emerald " and "emerald" match alike.
    val normalizedTheme = selectedTheme?.trim()?.lowercase().orEmpty()
    return when {
        normalizedTheme.contains("royal blue") || normalizedTheme.contains("blue") -> AppThemeConfig.ROYAL_BLUE
        normalizedTheme.contains("emerald green") || normalizedTheme.contains("green") || normalizedTheme.contains("emerald") -> AppThemeConfig.EMERALD_GREEN
        normalizedTheme.contains("royal purple") || normalizedTheme.contains("purple") -> AppThemeConfig.ROYAL_PURPLE
        else -> AppThemeConfig.DEFAULT
    }
}
/**
 * Callers may pass fontScale as an extra multiplier on top of the system setting; 1.0f leaves text
 * at the system size.
 */
@Composable
fun MyApplicationTheme(
    selectedTheme: String? = "Default",
    fontScale: Float = 1.0f,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Resolved on every recomposition; the lookup is only string checks, so no remember is used.
    val themeConfig = resolveAppTheme(selectedTheme)
    
    val primary = themeConfig.primaryColor
    val primaryContainer = themeConfig.primaryContainer
    val onPrimaryContainer = themeConfig.onPrimaryContainer
    val secondary = themeConfig.secondaryColor
    val secondaryContainer = themeConfig.secondaryContainer
    val onSecondaryContainer = themeConfig.onSecondaryContainer
    val tertiary = themeConfig.tertiaryColor
    val tertiaryContainer = themeConfig.tertiaryContainer
    val onTertiaryContainer = themeConfig.onTertiaryContainer

    // Containers and their on-colors come from the config. Background, surface, outline and error
    // colors are the same for every config.
    val lightScheme = lightColorScheme(
        primary = primary,
        onPrimary = White,
        primaryContainer = primaryContainer,
        onPrimaryContainer = onPrimaryContainer,
        
        secondary = secondary,
        onSecondary = White,
        secondaryContainer = secondaryContainer,
        onSecondaryContainer = onSecondaryContainer,

        tertiary = tertiary,
        onTertiary = White,
        tertiaryContainer = tertiaryContainer,
        onTertiaryContainer = onTertiaryContainer,

        background = Background,
        onBackground = BlackText,
        surface = White,
        onSurface = BlackText,
        surfaceVariant = Slate100,
        onSurfaceVariant = Slate700,

        error = Color(0xFFBA1A1A),
        onError = White,
        errorContainer = Color(0xFFFFDAD6),
        onErrorContainer = Color(0xFF410002),
        outline = Slate300,
        outlineVariant = Slate200
    )

    // Derive dark mode colors from the selected theme
    val darkPrimary = when (themeConfig) {
        // The else branches in these dark-color whens serve DEFAULT and any other config value.
        AppThemeConfig.ROYAL_BLUE -> Color(0xFF64B5F6)
        AppThemeConfig.EMERALD_GREEN -> Color(0xFF81C784)
        AppThemeConfig.ROYAL_PURPLE -> Color(0xFFBA68C8)
        else -> Color(0xFF60A5FA)
    }
    // One on-color is shared by primary, secondary and tertiary in dark mode, whatever the config.
    val darkOnPrimary = Color(0xFF002244)
    val darkPrimaryContainer = when (themeConfig) {
        AppThemeConfig.ROYAL_BLUE -> Color(0xFF0A2540)
        AppThemeConfig.EMERALD_GREEN -> Color(0xFF0D3B1E)
        AppThemeConfig.ROYAL_PURPLE -> Color(0xFF230838)
        else -> Color(0xFF1E3A5F)
    }
    val darkSecondary = when (themeConfig) {
        AppThemeConfig.ROYAL_BLUE -> Color(0xFF90CAF9)
        AppThemeConfig.EMERALD_GREEN -> Color(0xFFA5D6A7)
        AppThemeConfig.ROYAL_PURPLE -> Color(0xFFCE93D8)
        else -> Color(0xFF34D399)
    }
    val darkOnSecondary = Color(0xFF002244)
    val darkSecondaryContainer = when (themeConfig) {
        AppThemeConfig.ROYAL_BLUE -> Color(0xFF1565C0)
        AppThemeConfig.EMERALD_GREEN -> Color(0xFF2E7D32)
        AppThemeConfig.ROYAL_PURPLE -> Color(0xFF7B1FA2)
        else -> Color(0xFF0F4C3A)
    }
    val darkTertiary = when (themeConfig) {
        AppThemeConfig.ROYAL_BLUE -> Color(0xFF4DD0E1)
        AppThemeConfig.EMERALD_GREEN -> Color(0xFFFFCC80)
        AppThemeConfig.ROYAL_PURPLE -> Color(0xFFE6EE9C)
        else -> Color(0xFFFBBF24)
    }
    val darkOnTertiary = Color(0xFF002244)
    val darkTertiaryContainer = when (themeConfig) {
        AppThemeConfig.ROYAL_BLUE -> Color(0xFF006064)
        AppThemeConfig.EMERALD_GREEN -> Color(0xFF3E2723)
        AppThemeConfig.ROYAL_PURPLE -> Color(0xFF4A148C)
        else -> Color(0xFF5B3406)
    }

    // The dark background, surface and error colors are fixed, so only the accent roles change
    // between configs.
    val darkScheme = darkColorScheme(
        primary = darkPrimary,
        onPrimary = darkOnPrimary,
        primaryContainer = darkPrimaryContainer,
        onPrimaryContainer = White,

        secondary = darkSecondary,
        onSecondary = darkOnSecondary,
        secondaryContainer = darkSecondaryContainer,
        onSecondaryContainer = White,

        tertiary = darkTertiary,
        onTertiary = darkOnTertiary,
        tertiaryContainer = darkTertiaryContainer,
        onTertiaryContainer = White,

        background = Color(0xFF0F172A),
        onBackground = LightGrey,
        surface = Color(0xFF1E293B),
        onSurface = LightGrey,
        surfaceVariant = Slate800,
        onSurfaceVariant = Slate300,

        error = Color(0xFFFFB4AB),
        onError = Color(0xFF690005),
        errorContainer = Color(0xFF93000A),
        onErrorContainer = Color(0xFFFFDAD6),
        outline = Slate600,
        outlineVariant = Slate700
    )

    // With the default argument, darkTheme follows the system setting read when the composable
    // runs.
    val colorScheme = if (darkTheme) darkScheme else lightScheme

    // Modify the Density to apply font scale to the entire app globally
    val currentDensity = LocalDensity.current
    // Multiplies the inherited fontScale rather than replacing it: system 1.3 times fontScale 1.2
    // gives 1.56. Density stays the same, so dp sizes do not change while every sp value does.
    val customDensity = Density(
        density = currentDensity.density,
        fontScale = currentDensity.fontScale * fontScale
    )

    // The locals must be provided outside MaterialTheme so that content and the getters above see
    // the custom density and config.
    CompositionLocalProvider(
        LocalDensity provides customDensity,
        LocalAppTheme provides themeConfig,
        LocalFontScale provides fontScale
    ) {
        // Typography is passed unscaled because text already scales through density. Passing
        // getScaledTypography(fontScale) here as well would apply the factor twice.
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}
