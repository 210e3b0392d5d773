/*
 * Gives syncReviewCommittee a task-style extension name; its Result passes straight through.
 */
package com.example.data.remote

suspend fun SyncRepository.syncReviewCommitteeTask(): Result<Unit> = syncReviewCommittee()
