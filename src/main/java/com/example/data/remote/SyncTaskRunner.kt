/*
 * Runs one task and records either a failed Result or a thrown Exception as "name: message" in the
 * shared list; the finally block bumps the shared counter and reports progress even on
 * cancellation.
 */
package com.example.data.remote

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

// ينفّذ مهمة مزامنة واحدة، يسجّل خطأها إن فشلت، ويبلّغ عن التقدّم في كل الأحوال.
internal class SyncTaskRunner(
    private val syncTask: suspend () -> Result<Unit>,
    private val errors: CopyOnWriteArrayList<String>,
    private val taskName: String,
    private val completedCount: AtomicInteger,
    private val totalTasks: Int,
    private val onProgress: ((Float, String) -> Unit)?
) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any = try {
        val res = syncTask()
        if (res.isFailure) {
            errors.add("$taskName: ${res.exceptionOrNull()?.message}")
        }
        Unit
    } catch (e: CancellationException) {
        // Rethrown so that cancellation reaches the parent scope and is not logged as a sync
        // error.
        throw e
    } catch (e: Exception) {
        errors.add("$taskName: ${e.message}")
    } finally {
        // Progress is completions over totalTasks in finishing order, so with 4 tasks the third
        // finisher reports 0.75.
        val current = completedCount.incrementAndGet()
        onProgress?.invoke(current.toFloat() / totalTasks, taskName)
    }
}
