/*
 * Defines a fixed set of selectable color themes, each bundling primary, secondary and tertiary
 * colors with their container and on-container pairs, a dark card color and the two ends of a
 * gradient. Constructor defaults fall back to the school palette declared in Color.kt, so an entry
 * only has to name the colors it changes. Every entry's gradient runs from its own primary color
 * to its own secondary color.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The id values are spaced labels such as "Royal Blue", which differ from constant names like
 * ROYAL_BLUE, so turning a stored id back into an entry has to compare against id rather than use
 * valueOf. gradientStart and gradientEnd default to the primaryColor and secondaryColor given
 * earlier in the same call, because Kotlin lets a default refer to an earlier parameter.
 */
enum class AppThemeConfig(
    val id: String,
    val displayName: String,
    val primaryColor: Color,
    val secondaryColor: Color,
    val tertiaryColor: Color,
    val primaryContainer: Color = SchoolNavyPrimaryContainer,
    val onPrimaryContainer: Color = SchoolNavyOnPrimaryContainer,
    val secondaryContainer: Color = SchoolEmeraldContainer,
    val onSecondaryContainer: Color = SchoolOnEmeraldContainer,
    val tertiaryContainer: Color = SchoolGoldContainer,
    val onTertiaryContainer: Color = SchoolOnGoldContainer,
    val cardDarkColor: Color = Slate800,
    val gradientStart: Color = primaryColor,
    val gradientEnd: Color = secondaryColor
) {
    /**
     * Every argument is passed explicitly, and each matches the constructor default or the school
     * palette. The tertiary color is GoldAccent, not SchoolAcademicGold.
     */
    DEFAULT(
        id = "Default",
        displayName = "School & Academic Theme",
        primaryColor = SchoolNavyPrimary,
        secondaryColor = SchoolScholasticEmerald,
        tertiaryColor = GoldAccent,
        primaryContainer = SchoolNavyPrimaryContainer,
        onPrimaryContainer = SchoolNavyOnPrimaryContainer,
        secondaryContainer = SchoolEmeraldContainer,
        onSecondaryContainer = SchoolOnEmeraldContainer,
        tertiaryContainer = SchoolGoldContainer,
        onTertiaryContainer = SchoolOnGoldContainer,
        cardDarkColor = Slate800,
        gradientStart = SchoolNavyPrimary,
        gradientEnd = SchoolScholasticEmerald
    ),
    /**
     * The gradient ends equal primaryColor and secondaryColor, which is the same result the
     * defaults would give. 0xFF0A3463 has the same value as DefaultBlueGradientEnd, but it is
     * written as a separate literal.
     */
    ROYAL_BLUE(
        id = "Royal Blue",
        displayName = "Royal Blue Theme",
        primaryColor = DefaultRoyalBlueColor,
        secondaryColor = Color(0xFF0A3463),
        tertiaryColor = Color(0xFF00444B),
        primaryContainer = Color(0xFFD0E4FF),
        onPrimaryContainer = Color(0xFF031026),
        secondaryContainer = Color(0xFFD6E3FF),
        onSecondaryContainer = Color(0xFF031229),
        tertiaryContainer = Color(0xFFC2F0FF),
        onTertiaryContainer = Color(0xFF001B1E),
        cardDarkColor = Color(0xFF051526),
        gradientStart = DefaultRoyalBlueColor,
        gradientEnd = Color(0xFF0A3463)
    ),
    /**
     * Here the shared DefaultEmeraldGreenColor is the secondary color and the gradient end, while
     * the primary color is a local literal.
     */
    EMERALD_GREEN(
        id = "Emerald Green",
        displayName = "Emerald Green Theme",
        primaryColor = Color(0xFF0B2D0E),
        secondaryColor = DefaultEmeraldGreenColor,
        tertiaryColor = Color(0xFF854106),
        primaryContainer = Color(0xFFC8E6C9),
        onPrimaryContainer = Color(0xFF041406),
        secondaryContainer = Color(0xFFA5D6A7),
        onSecondaryContainer = Color(0xFF061A08),
        tertiaryContainer = Color(0xFFFFF59D),
        onTertiaryContainer = Color(0xFF261200),
        cardDarkColor = Color(0xFF061B0E),
        gradientStart = Color(0xFF0B2D0E),
        gradientEnd = DefaultEmeraldGreenColor
    ),
    /**
     * Every color in this entry is a literal, so editing the shared constants in Color.kt leaves
     * this theme unchanged.
     */
    ROYAL_PURPLE(
        id = "Royal Purple",
        displayName = "Royal Purple Theme",
        primaryColor = Color(0xFF26084B),
        secondaryColor = Color(0xFF420E58),
        tertiaryColor = Color(0xFF5A600F),
        primaryContainer = Color(0xFFF3E5F5),
        onPrimaryContainer = Color(0xFF16032B),
        secondaryContainer = Color(0xFFE1BEE7),
        onSecondaryContainer = Color(0xFF1B042B),
        tertiaryContainer = Color(0xFFF0F4C3),
        onTertiaryContainer = Color(0xFF181B00),
        cardDarkColor = Color(0xFF12031E),
        gradientStart = Color(0xFF26084B),
        gradientEnd = Color(0xFF420E58)
    )
}
