/*
 * Suspends on syncOnboarding and hands back its Result without mapping or retry.
 */
package com.example.data.remote

suspend fun SyncRepository.syncOnboardingTask(): Result<Unit> = syncOnboarding()
