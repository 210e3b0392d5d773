/*
 * Exposes syncFocalPersons as a suspending SyncRepository extension, returning its Result
 * untouched.
 */
package com.example.data.remote

suspend fun SyncRepository.syncFocalPersonsTask(): Result<Unit> = syncFocalPersons()
