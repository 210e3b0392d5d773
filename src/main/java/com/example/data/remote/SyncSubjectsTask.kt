/*
 * Adapts SyncRepository.syncSubjects into a suspend function returning its Result unchanged.
 */
package com.example.data.remote

internal class SyncSubjectsTask(
    private val repository: SyncRepository
) : suspend () -> Result<Unit> {
    override suspend fun invoke() = repository.syncSubjects()
}
