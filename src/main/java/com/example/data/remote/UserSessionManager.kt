/*
 * Persists the signed-in user's session in a private preferences file and mirrors it in two state
 * flows, so callers can observe changes instead of polling. getInstance hands out one instance per
 * process, and both flows are seeded from the stored values when it is built. saveSession writes
 * the preferences and pushes the new user, while clearSession wipes the file and resets both
 * flows.
 */
package com.example.data.remote

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the signed-in user's identity, role and status in shared preferences and exposes
 * them as reactive [StateFlow] observables.
 */
class UserSessionManager(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("academic_user_session", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_IS_LOGGED_IN = "session_is_logged_in"
        private const val KEY_USERNAME = "session_username"
        private const val KEY_ROLE = "session_role"
        private const val KEY_STATUS = "session_status"
        private const val KEY_LOGIN_TIME = "session_login_time"

        @Volatile
        private var INSTANCE: UserSessionManager? = null

        fun getInstance(context: Context): UserSessionManager {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from building two
                // instances, and keeping the application context means no shorter-lived context is
                // held.
                INSTANCE ?: UserSessionManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    // Observable profile state container for immediate recomposition observers
    private val _currentUser = MutableStateFlow<AuthUser?>(readCachedUser())
    val currentUser: StateFlow<AuthUser?> = _currentUser.asStateFlow()

    private val _isLoggedIn = MutableStateFlow(prefs.getBoolean(KEY_IS_LOGGED_IN, false))
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private fun readCachedUser(): AuthUser? {
        val loggedIn = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
        val username = prefs.getString(KEY_USERNAME, null)
        val role = prefs.getString(KEY_ROLE, "User") ?: "User"
        val status = prefs.getString(KEY_STATUS, "") ?: ""

        // A logged-in flag with a missing or blank username yields null, so currentUser can be
        // null while isLoggedIn, read straight from the flag, is true.
        return if (loggedIn && !username.isNullOrBlank()) {
            AuthUser(username, role, status)
        } else {
            null
        }
    }

    /**
     * Stores the session in preferences (applied asynchronously) and updates the state flows.
     */
    fun saveSession(user: AuthUser) {
        prefs.edit()
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .putString(KEY_USERNAME, user.username)
            .putString(KEY_ROLE, user.role)
            .putString(KEY_STATUS, user.status)
            .putLong(KEY_LOGIN_TIME, System.currentTimeMillis())
            .apply()

        // The flows change at once even though apply() writes to disk later, so observers see the
        // new user before it is persisted.
        _currentUser.value = user
        _isLoggedIn.value = true
    }

    /**
     * Clears the stored session and resets the state flows.
     */
    fun clearSession() {
        // clear() drops every key in this preferences file, the login time included.
        prefs.edit().clear().apply()
        _currentUser.value = null
        _isLoggedIn.value = false
    }
}
