package com.example.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Pairs a tab's label with its icon; private, so it can only be used within this file.
 */
private data class AcademicPlanTabItem(
    val title: String,
    val icon: ImageVector,
)
