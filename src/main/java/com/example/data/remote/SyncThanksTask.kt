/*
 * Runs syncThanks on the receiving SyncRepository, adding no handling around its Result.
 */
package com.example.data.remote

suspend fun SyncRepository.syncThanksTask(): Result<Unit> = syncThanks()
