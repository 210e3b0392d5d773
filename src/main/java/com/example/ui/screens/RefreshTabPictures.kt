/*
 * Fills the shared picture state for one tab: when that tab is active, it asks the view model for
 * pictures keyed by the data's class, subject and month plus the tab name; otherwise it clears the
 * list.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.AcademicData
import com.example.ui.AcademicViewModel
import com.example.ui.TabPictureItem

internal suspend fun refreshTabPictures(
    isCurrentActiveTab: Boolean,
    viewModel: AcademicViewModel,
    data: AcademicData,
    currentTabName: String,
    context: Context,
    pictures: MutableState<List<TabPictureItem>>
) {
    if (isCurrentActiveTab) {
        // This call suspends, so the state is only written once the lookup returns.
        val tabPics = viewModel.getTabPictures(
            data.className, 
            data.subjectName, 
            data.month, 
            currentTabName,
            context
        )
        pictures.value = tabPics
    } else {
        // Clearing drops pictures left over from when this tab was active.
        pictures.value = emptyList()
    }
}
