/*
 * Suspends the caller for 1200 ms, then sets the shared Compose flag to true so observers
 * recompose.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun markWaitedAfterDelay(hasWaited: MutableState<Boolean>) {
    delay(1200)
    hasWaited.value = true
}
