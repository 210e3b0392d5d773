/*
 * Writes the edited header fields back to the repository as one HomeScreenData record and raises a
 * saving flag around the write. It reads the same kind of state holders that
 * AdminHomeScreenDataCollector fills.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.DataRepository
import com.example.data.HomeScreenData

internal suspend fun saveHomeHeaderConfig(
    repository: DataRepository,
    context: Context,
    isSavingState: MutableState<Boolean>,
    titleState: MutableState<String>,
    subtitleState: MutableState<String>,
    headerTitleState: MutableState<String>,
    headerSubtitleState: MutableState<String>,
    headerYearState: MutableState<String>,
    logoUrlState: MutableState<String>,
    showSettingsIconState: MutableState<Boolean>
) {
    isSavingState.value = true
    // Every save builds the record with id 1, and a blank logo URL is stored as null rather than
    // an empty string.
    val updatedData = HomeScreenData(
        id = 1,
        title = titleState.value,
        subtitle = subtitleState.value,
        headerTitle = headerTitleState.value,
        headerSubtitle = headerSubtitleState.value,
        headerYear = headerYearState.value,
        logoImageUri = logoUrlState.value.ifBlank { null },
        showSettingsIcon = showSettingsIconState.value
    )
    // If insertHomeScreenData throws, the lines below are skipped, so isSavingState stays true and
    // no toast appears.
    repository.insertHomeScreenData(updatedData)
    isSavingState.value = false
    Toast.makeText(context, "Home Header configuration saved!", Toast.LENGTH_SHORT).show()
}
