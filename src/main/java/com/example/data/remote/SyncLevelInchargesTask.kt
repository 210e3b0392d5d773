/*
 * Wraps syncLevelIncharges as a SyncRepository extension; failures stay inside the returned
 * Result.
 */
package com.example.data.remote

suspend fun SyncRepository.syncLevelInchargesTask(): Result<Unit> = syncLevelIncharges()
