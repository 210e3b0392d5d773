/*
 * Bridges a flow of nullable HomeScreenData into separate Compose state holders, so each header
 * field can be edited on its own. Each emitted value replaces the whole record state. When the
 * value is non-null it also overwrites every field state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.HomeScreenData
import kotlinx.coroutines.flow.FlowCollector

internal class AdminHomeScreenDataCollector(
    private val homeDataState: MutableState<HomeScreenData?>,
    private val titleState: MutableState<String>,
    private val subtitleState: MutableState<String>,
    private val headerTitleState: MutableState<String>,
    private val headerSubtitleState: MutableState<String>,
    private val headerYearState: MutableState<String>,
    private val logoUrlState: MutableState<String>,
    private val showSettingsIconState: MutableState<Boolean>
) : FlowCollector<HomeScreenData?> {
    override suspend fun emit(value: HomeScreenData?) {
        homeDataState.value = value
        // A null emission clears only the record state; the field states keep their previous
        // values.
        if (value != null) {
            titleState.value = value.title
            subtitleState.value = value.subtitle
            headerTitleState.value = value.headerTitle
            headerSubtitleState.value = value.headerSubtitle
            headerYearState.value = value.headerYear
            // A missing logo URI becomes an empty string, which saveHomeHeaderConfig turns back
            // into null through ifBlank.
            logoUrlState.value = value.logoImageUri ?: ""
            showSettingsIconState.value = value.showSettingsIcon
        }
    }
}
