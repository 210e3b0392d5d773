/*
 * Suspending extension that yields syncWelcomeScreen's Result unchanged to whoever schedules it.
 */
package com.example.data.remote

suspend fun SyncRepository.syncWelcomeScreenTask(): Result<Unit> = syncWelcomeScreen()
