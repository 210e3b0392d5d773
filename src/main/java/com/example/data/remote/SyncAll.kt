package com.example.data.remote

import com.example.service.ObservanceAnalysisWorker
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope

/**
 * Any single failed task fails the whole sync, and the analysis worker is queued only when every
 * task succeeds.
 */
internal suspend fun SyncRepository.syncAll(onProgress: ((progress: Float, message: String) -> Unit)?): Result<Unit> {
    val tasks = listOf(
        "Home Header" to suspend { homeHeaderTask() },
        "Welcome Screen" to suspend { welcomeScreenTask() },
        "Onboarding" to suspend { onboardingTask() },
        "District Focal Persons" to suspend { districtFocalPersonsTask() },
        "DEOs" to suspend { deosTask() },
        "Review Committee" to suspend { reviewCommitteeTask() },
        "Level Incharges" to suspend { levelInchargesTask() },
        "Subject Experts" to suspend { subjectExpertsTask() },
        "Special Thanks" to suspend { specialThanksTask() },
        "Resource Committee" to suspend { resourceCommitteeTask() },
        "Subjects" to suspend { subjectsTask() },
        "Academic Plan" to suspend { academicPlanTask() },
        "Calendar Events" to suspend { calendarEventsTask() },
        "Monthly Academic Year" to suspend { monthlyAcademicYearTask() },
        "Software Branding" to suspend { softwareBrandingTask() }
    )

    val totalTasks = tasks.size
    val completedCount = AtomicInteger(0)
    // Thread-safe containers let tasks record progress and errors without extra locking.
    val errors = CopyOnWriteArrayList<String>()

    onProgress?.invoke(0.05f, "Connecting to Google Sheets...")

    // coroutineScope returns only after every child coroutine started inside it finishes, so
    // errors is complete when read below.
    coroutineScope {
        runSyncTasks(tasks, errors, completedCount, totalTasks, onProgress)
    }

    return if (errors.isNotEmpty()) {
        // For example, 2 failures out of 15 tasks reads "(2/15 failed)" followed by each error
        // joined with "; ".
        Result.failure(Exception("Sync incomplete or failed (${errors.size}/$totalTasks failed): ${errors.joinToString("; ")}"))
    } else {
        ObservanceAnalysisWorker.enqueue(context)
        Result.success(Unit)
    }
}
