/*
 * Room entity for the home screen header texts, optional logo URI and settings-icon flag. Every
 * field has a default, and id defaults to 1.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "home_screen_data")
data class HomeScreenData(
    @PrimaryKey val id: Int = 1,
    val title: String = "DIRECTORATE OF SCHOOL EDUCATION",
    val subtitle: String = "(ES&HS) Hyderabad Region, Hyderabad",
    val headerTitle: String = "PROPOSED ANNUAL",
    val headerSubtitle: String = "ACADEMIC PLAN",
    val headerYear: String = "2026-27",
    val logoImageUri: String? = null,
    val showSettingsIcon: Boolean = true
)
