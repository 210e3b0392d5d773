/*
 * Builds AcademicViewModel instances for a ViewModelProvider, handing each one the repository,
 * sync manager, session manager and optional theme preferences this factory holds. Any other
 * requested class ends in an IllegalArgumentException.
 */
package com.example.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.data.DataRepository
import com.example.data.preferences.ThemePreferencesRepository
import com.example.data.remote.SyncManager
import com.example.data.remote.UserSessionManager

class AcademicViewModelFactory(
    private val repository: DataRepository,
    private val syncManager: SyncManager,
    private val userSessionManager: UserSessionManager,
    private val themePreferences: ThemePreferencesRepository? = null
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of AcademicViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(AcademicViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AcademicViewModel(repository, syncManager, userSessionManager, themePreferences) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
