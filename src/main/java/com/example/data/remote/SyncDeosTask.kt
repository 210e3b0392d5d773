package com.example.data.remote

/** Thin task wrappers — each delegates to [SyncRepository]. */

suspend fun SyncRepository.syncDeosTask(): Result<Unit> = syncDeos()
