package com.example.ui

import android.content.Context
import com.example.util.ResourceTeamImageHelper

/**
 * Exceptions from the fetch are not caught here; they reach the caller.
 */
internal suspend fun AcademicViewModel.runFetchAndCacheResourceTeamImages(context: Context) {
    ResourceTeamImageHelper.fetchAndCacheTeamImages(context, repository)
}
