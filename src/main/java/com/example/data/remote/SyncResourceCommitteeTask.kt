/*
 * Adapts SyncRepository.syncResourceCommittee into a suspend function returning its Result
 * unchanged.
 */
package com.example.data.remote

internal class SyncResourceCommitteeTask(
    private val repository: SyncRepository
) : suspend () -> Result<Unit> {
    override suspend fun invoke() = repository.syncResourceCommittee()
}
