/*
 * Logs at info level how many subject order records were synced, tagged with the repository's TAG.
 */
package com.example.data.remote

import android.util.Log
import com.example.data.SubjectOrderConfig

internal suspend fun SyncRepository.logLevelWiseSubjectOrderSynced(entities: List<SubjectOrderConfig>) {
    Log.i(TAG, "Level Wise Subject Order synced atomically: ${entities.size} records persisted to Room.")
}
