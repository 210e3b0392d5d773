/*
 * Collects an admin username and password, starts a sign-in call in a coroutine, and navigates on
 * once success is reported. Five remembered states hold the two fields, the progress flag, the
 * success flag and the error text. The button hands the trimmed username plus the progress,
 * password, success and error holders themselves to authenticateUser. A LaunchedEffect keyed on
 * the success flag turns its change to true into onLoginSuccess, so navigation is driven from
 * composition rather than from inside the coroutine.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.data.remote.UserSessionManager
import kotlinx.coroutines.launch

/**
 * Admin sign-in against the Admin_Users sheet; a saved session leads to onLoginSuccess.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminLoginScreen(onNavigateBack: () -> Unit, onLoginSuccess: () -> Unit) {
    // Used only when the button is tapped, to fetch the UserSessionManager instance.
    val context = LocalContext.current
    // This scope is tied to the composable, so a sign-in still running when the screen leaves
    // composition is cancelled with it.
    val scope = rememberCoroutineScope()
    val adminUser = remember { mutableStateOf("") }
    val adminPass = remember { mutableStateOf("") }
    // Drives both the button's enabled flag and the spinner that replaces its label.
    val isAuthenticating = remember { mutableStateOf(false) }
    val isAuthenticated = remember { mutableStateOf(false) }
    // Null means no error line is drawn under the fields.
    val loginError = remember { mutableStateOf<String?>(null) }

    // The effect restarts each time the flag changes but calls onLoginSuccess only when it has
    // become true; a change back to false does nothing.
    LaunchedEffect(isAuthenticated.value) {
        if (isAuthenticated.value) onLoginSuccess()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Admin Login") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = adminUser.value,
                onValueChange = { adminUser.value = it },
                label = { Text("Username") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Unlike the username, the password is passed untrimmed, so leading or trailing spaces
            // count.
            OutlinedTextField(
                value = adminPass.value,
                onValueChange = { adminPass.value = it },
                label = { Text("Password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth()
            )
            loginError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = {
                    isAuthenticating.value = true
                    scope.launch {
                        // The MutableState objects are passed rather than their values, so the
                        // call can change progress, password, success and error on this screen.
                        authenticateUser(
                            adminUser.value.trim(), adminPass.value, UserSessionManager.getInstance(context),
                            isAuthenticating, adminPass, isAuthenticated, loginError
                        )
                    }
                },
                enabled = !isAuthenticating.value,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (isAuthenticating.value) CircularProgressIndicator() else Text("Login")
            }
        }
    }
}
