package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepository {
    /**
     * Room queries run on Dispatchers.IO, so callers can invoke this from the main thread without
     * blocking it.
     */
    suspend fun syncAcademicPlan(): Result<Unit> = withContext(Dispatchers.IO) {
        // The lambdas follow the order read all, delete by id, update, insert; each calls
        // getDatabase() again instead of capturing one instance.
        AtomicRoomSynchronizer.execute(
            "Annual_Academic_Plan",
            getDatabase(),
            { getDatabase().annualAcademicPlanDao().getAll() },
            { id -> getDatabase().annualAcademicPlanDao().deleteById(id) },
            { item -> getDatabase().annualAcademicPlanDao().update(item) },
            { item -> getDatabase().annualAcademicPlanDao().insert(item) }
        ).map {} // the synced rows are dropped; callers only need success or failure
    }


    /**
     * These public names only forward to the matching sync functions and keep the Result<Unit>
     * contract.
     */
    suspend fun syncDistrictEducationOfficers(): Result<Unit> = syncDeos()

    suspend fun syncDistrictFocalPersons(): Result<Unit> = syncFocalPersons()

    suspend fun syncSpecialThanks(): Result<Unit> = syncThanks()

    suspend fun syncResourceTeam(): Result<Unit> = syncResourceCommittee()

    suspend fun syncSubjectImages(): Result<Unit> = syncSubjects()

    suspend fun syncOnboardingData(): Result<Unit> = syncOnboarding()

    suspend fun syncCalendarEvents(): Result<Unit> = withContext(Dispatchers.IO) {
        AtomicRoomSynchronizer.execute(
            "CalendarEvents",
            getDatabase(),
            { getDatabase().eventCalendarDao().getAll() },
            { item -> item.copy(id = 0) },
            { item -> getDatabase().eventCalendarDao().update(item) },
            { item -> getDatabase().eventCalendarDao().insert(item) }
        ).map {} // the synced rows are dropped; callers only need success or failure
    }

}
