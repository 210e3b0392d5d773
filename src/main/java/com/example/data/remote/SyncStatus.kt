/*
 * Enumerates the four states a sync operation can be in.
 */
package com.example.data.remote

enum class SyncStatus {
    IDLE,
    SYNCING,
    ERROR,
    SUCCESS
}
