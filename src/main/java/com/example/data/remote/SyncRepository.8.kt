package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepository {

    /**
     * Runs on Dispatchers.IO so the fetch and database work stay off the caller's thread.
     */
    suspend fun syncDeos(): Result<Unit> = withContext(Dispatchers.IO) {
        val result = fetchAndSyncDeoMembers()
        if (result.isSuccess) {
            Result.success(Unit)
        } else {
            // Keeps the original error when there is one; the generic message is used only if none
            // is attached.
            Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync DEOs"))
        }
    }

    suspend fun syncReviewCommittee(): Result<Unit> = withContext(Dispatchers.IO) {
        // The last check passes only when the table's row count equals the fetched list size, e.g.
        // 12 fetched items must leave exactly 12 rows. fold turns any success into Unit and passes
        // failures through unchanged.
        AtomicRoomSynchronizer.execute(
            "Review_Committee",
            getDatabase(),
            { SheetsSyncClient.fetchReviewCommittee() },
            { db -> db.reviewCommitteeDao().clearTable() },
            { items -> getDatabase().reviewCommitteeDao().insertItems(items) },
            { items -> getDatabase().reviewCommitteeDao().getCount() == items.size }
        ).fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

    suspend fun syncLevelIncharges(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            "Level_Incharges",
            getDatabase(),
            { SheetsSyncClient.fetchLevelIncharges() },
            { db -> db.levelInchargesDao().clearTable() },
            { items -> getDatabase().levelInchargesDao().insertItems(items) },
            { items -> getDatabase().levelInchargesDao().getCount() == items.size }
        ).fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

    suspend fun syncSubjectExperts(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            "Subject_Experts",
            getDatabase(),
            { SheetsSyncClient.fetchSubjectExperts() },
            { db -> db.subjectExpertDao().clearTable() },
            { items -> getDatabase().subjectExpertDao().insertItems(items) },
            { items -> getDatabase().subjectExpertDao().getCount() == items.size }
        ).fold(
            onSuccess = { Result.success(Unit) },
            onFailure = { Result.failure(it) }
        )
    }

}
