/*
 * Starts one async child per task in the caller's scope, each running a SyncTaskRunner that shares
 * one error list, completion counter and progress callback, then returns the runners' results in
 * task order.
 */
package com.example.data.remote

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// يشغّل جميع المهام بالتوازي على Dispatchers.IO وينتظر انتهاءها.
internal class SyncAllBlock(
    private val tasks: List<Pair<String, suspend () -> Result<Unit>>>,
    private val errors: CopyOnWriteArrayList<String>,
    private val completedCount: AtomicInteger,
    private val totalTasks: Int,
    private val onProgress: ((Float, String) -> Unit)?
) : suspend (CoroutineScope) -> List<Any> {
    override suspend fun invoke(scope: CoroutineScope): List<Any> {
        val syncJobs = tasks.map { (taskName, taskAction) ->
            scope.async(
                Dispatchers.IO,
                block = SyncTaskRunner(taskAction, errors, taskName, completedCount, totalTasks, onProgress)
            )
        }
        // Runners catch ordinary exceptions, so only cancellation or non-Exception throwables make
        // awaitAll fail.
        return syncJobs.awaitAll()
    }
}
