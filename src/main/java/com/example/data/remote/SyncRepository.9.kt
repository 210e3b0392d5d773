package com.example.data.remote

import com.example.data.ResourceTeamMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepository {

    /**
     * Runs on the IO dispatcher because the four steps go to the server and the database. The
     * result value is dropped so callers only see success or failure.
     */
    suspend fun syncThanks(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            tableName = "Thanks",
            database = database,
            step1PingServer = { syncThanksStep1() },
            step2BuildTempDb = { syncThanksStep2() },
            step3ExtractFromCsv = { syncThanksStep3(it) },
            step4AtomicSwap = { syncThanksStep4(it) }
        ).map { Unit }
    }

    suspend fun fetchAndSyncResourceCommitteeMembers(
        appsScriptUrl: String = "https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec"
    ): Result<List<ResourceTeamMember>> = withContext(Dispatchers.IO) {
        fetchAndSyncResourceCommitteeMembersIo(appsScriptUrl, database)
    }

    /**
     * Throws away the fetched member list so this matches the Result<Unit> shape of the other sync
     * calls. A failure keeps its original exception.
     */
    suspend fun syncResourceCommittee(): Result<Unit> = withContext(Dispatchers.IO) {
        val result = fetchAndSyncResourceCommitteeMembers()
        if (result.isSuccess) {
            Result.success(Unit)
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Resource Committee"))
        }
    }

    suspend fun syncLevelWiseSubjectOrder(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            tableName = "Level_Wise_Subject_Order",
            database = database,
            step1PingServer = { syncLevelWiseSubjectOrderStep1() },
            step2BuildTempDb = { syncLevelWiseSubjectOrderStep2() },
            step3ExtractFromCsv = { syncLevelWiseSubjectOrderStep3(it) },
            step4AtomicSwap = { syncLevelWiseSubjectOrderStep4(it) }
        ).map { Unit }
    }

    suspend fun syncSubjects(): Result<Unit> = withContext(Dispatchers.IO) {
        // Unlike the Thanks and subject-order syncs, step 2 here receives the result of step 1.
        AtomicRoomSynchronizer.execute(
            tableName = "Subjects",
            database = database,
            step1PingServer = { syncSubjectsStep1() },
            step2BuildTempDb = { syncSubjectsStep2(it) },
            step3ExtractFromCsv = { syncSubjectsStep3(it) },
            step4AtomicSwap = { syncSubjectsStep4(it) }
        ).map { Unit }
    }

}
