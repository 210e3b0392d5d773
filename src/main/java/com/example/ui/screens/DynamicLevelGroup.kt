package com.example.ui.screens

/**
     * Helper dataclass to map dynamic subjects and their assigned resource team members
     */
    data class DynamicLevelGroup(
        val levelKey: String,
        val title: String,
        val subtitle: String,
        val headerColor: androidx.compose.ui.graphics.Color,
        val subjects: List<com.example.ui.SubjectDisplay>,
        val members: List<com.example.data.ResourceTeamMember>
    )
