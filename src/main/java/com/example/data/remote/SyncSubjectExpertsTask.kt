/*
 * Extension forwarding to syncSubjectExperts; callers read success or failure from its Result.
 */
package com.example.data.remote

suspend fun SyncRepository.syncSubjectExpertsTask(): Result<Unit> = syncSubjectExperts()
