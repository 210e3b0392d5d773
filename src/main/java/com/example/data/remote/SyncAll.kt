/*
 * Runs every listed content sync task and combines the outcome into one Result for the whole
 * refresh. The labelled suspend tasks go to SyncAllBlock along with onProgress, a shared atomic
 * completion counter and a thread-safe error list. This runs inside coroutineScope, so syncAll
 * waits for every coroutine launched in that scope before it checks the errors. Any recorded error
 * produces a failure that says how many tasks failed and why. Only a run with no errors enqueues
 * the observance analysis worker.
 */
package com.example.data.remote

import com.example.service.ObservanceAnalysisWorker
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope

internal suspend fun SyncRepository.syncAll(onProgress: ((progress: Float, message: String) -> Unit)?): Result<Unit> {
    val tasks = listOf(
        "Home Header" to suspend { SyncHomeHeaderTask(this)() },
        "Welcome Screen" to suspend { syncWelcomeScreenTask() },
        "Onboarding" to suspend { syncOnboardingTask() },
        "District Focal Persons" to suspend { syncFocalPersonsTask() },
        "DEOs" to suspend { syncDeosTask() },
        "Review Committee" to suspend { syncReviewCommitteeTask() },
        "Level Incharges" to suspend { syncLevelInchargesTask() },
        "Subject Experts" to suspend { syncSubjectExpertsTask() },
        "Special Thanks" to suspend { syncThanksTask() },
        "Resource Committee" to suspend { SyncResourceCommitteeTask(this)() },
        "Subjects" to suspend { SyncSubjectsTask(this)() },
        "Academic Plan" to suspend { SyncAcademicPlanTask(this)() },
        "Calendar Events" to suspend { SyncCalendarEventsTask(this)() },
        "Monthly Academic Year" to suspend { SyncMonthlyAcademicYearTask(this)() },
        "Software Branding" to suspend { syncSoftwareBrandingTask() }
    )

    val totalTasks = tasks.size
    val completedCount = AtomicInteger(0)
    val errors = CopyOnWriteArrayList<String>()

    onProgress?.invoke(0.05f, "Connecting to Google Sheets...")

    coroutineScope {
        SyncAllBlock(tasks, errors, completedCount, totalTasks, onProgress)(this)
    }

    // For example, 2 failures out of 15 tasks give "(2/15 failed)" followed by both messages,
    // joined with semicolons.
    return if (errors.isNotEmpty()) {
        Result.failure(Exception("Sync incomplete or failed (${errors.size}/$totalTasks failed): ${errors.joinToString("; ")}"))
    } else {
        ObservanceAnalysisWorker.enqueue(context)
        Result.success(Unit)
    }
}
