/*
 * Finishes a login attempt by checking the name and password through the script helper, then
 * writing the outcome into the Compose states the caller passed in. isAuthenticatingState is set
 * back to false as soon as the check returns, before either branch runs, so that flag is cleared
 * whatever the result.
 */
package com.example.ui.screens

suspend fun authenticateUser(trimmedUser: kotlin.String, enteredPass: kotlin.String, sessionManager: com.example.data.remote.UserSessionManager, isAuthenticatingState: androidx.compose.runtime.MutableState<kotlin.Boolean>, adminPassState: androidx.compose.runtime.MutableState<kotlin.String>, isAuthenticatedState: androidx.compose.runtime.MutableState<kotlin.Boolean>, loginErrorState: androidx.compose.runtime.MutableState<kotlin.String?>) {
                val result = com.example.util.GoogleAppsScriptHelper.authenticateAgainstGas(trimmedUser, enteredPass)
                isAuthenticatingState.value = false
                when (result) {
                    is com.example.data.remote.AuthResult.Success -> {
                        // Save the authenticated user's session
                        sessionManager.saveSession(result.user)
                        // Clear the entered password from state
                        adminPassState.value = ""
                        // The success flag is set and any earlier error is cleared together, so
                        // the screen cannot show a login alongside a stale message.
                        isAuthenticatedState.value = true
                        loginErrorState.value = null
                    }
                    is com.example.data.remote.AuthResult.Error -> {
                        /**
                         * Clear password field so user must type it again.
                         */
                        adminPassState.value = ""
                        // The error text comes straight from the result, and isAuthenticatedState
                        // is not changed in this branch.
                        loginErrorState.value = result.message
                    }
                }
}
