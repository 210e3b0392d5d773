/*
 * Calls syncSoftwareBranding on the receiver repository and returns that Result as is.
 */
package com.example.data.remote

suspend fun SyncRepository.syncSoftwareBrandingTask(): Result<Unit> = syncSoftwareBranding()
