/*
 * Declares the app's shared colors as top-level values. They include base brand colors, neutrals,
 * a slate scale, the school palette that AppThemeConfig uses as its defaults, and calendar
 * category colors grouped as main, container and on-container sets.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val DefaultRoyalBlueColor = Color(0xFF062352)
val DefaultEmeraldGreenColor = Color(0xFF153C18)
val GoldenYellow = Color(0xFFFFC107)
val GoldAccent = Color(0xFFFFD700)

val LightGrey = Color(0xFFF5F5F5)
val White = Color.White
/**
 * Same value as Slate900.
 */
val BlackText = Color(0xFF0F172A)
val Background = Color(0xFFF5F7FA)
/**
 * This is the only constant here whose alpha byte is below 0xFF, so it draws partly transparent
 * over whatever lies beneath it.
 */
val GlassWhite = Color(0x99FFFFFF)

// Slate gray family
val Slate100 = Color(0xFFF1F5F9)
val Slate200 = Color(0xFFE2E8F0)
val Slate300 = Color(0xFFCBD5E1)
val Slate400 = Color(0xFF94A3B8)
val Slate500 = Color(0xFF64748B)
val Slate600 = Color(0xFF475569)
val Slate700 = Color(0xFF334155)
val Slate800 = Color(0xFF1E293B)
val Slate900 = Color(0xFF0F172A)

/**
 * The start value equals DefaultRoyalBlueColor and the end equals the ROYAL_BLUE secondary color.
 * They are separate declarations, so editing one does not change the others.
 */
val DefaultBlueGradientStart = Color(0xFF062352)
val DefaultBlueGradientEnd = Color(0xFF0A3463)

// Primary foundation
val SchoolNavyPrimary = Color(0xFF101F4C)
val SchoolNavyPrimaryContainer = Color(0xFFDBEAFE)
val SchoolNavyOnPrimaryContainer = Color(0xFF071230)

// Secondary foundation
val SchoolScholasticEmerald = Color(0xFF08413D)
val SchoolEmeraldContainer = Color(0xFFCCFBF1)
val SchoolOnEmeraldContainer = Color(0xFF032220)

// Tertiary foundation
val SchoolAcademicGold = Color(0xFF6A2F03)
val SchoolGoldContainer = Color(0xFFFEF3C7)
val SchoolOnGoldContainer = Color(0xFF331601)

// Calendar visual semantics
val CalendarExamColor = Color(0xFFDC2626)
val CalendarExamContainer = Color(0xFFFEE2E2)
val CalendarExamOnContainer = Color(0xFF991B1B)

val CalendarHolidayColor = Color(0xFF059669)
val CalendarHolidayContainer = Color(0xFFD1FAE5)
val CalendarHolidayOnContainer = Color(0xFF065F46)

val CalendarAcademicColor = Color(0xFF2563EB)
/**
 * Equal to SchoolNavyPrimaryContainer, which CalendarEventTheme also returns for categories it
 * does not match.
 */
val CalendarAcademicContainer = Color(0xFFDBEAFE)
val CalendarAcademicOnContainer = Color(0xFF1E40AF)

val CalendarWorkshopColor = Color(0xFF7C3AED)
val CalendarWorkshopContainer = Color(0xFFEDE9FE)
val CalendarWorkshopOnContainer = Color(0xFF5B21B6)
