/*
 * Sync metadata for one file, saved by SmartSyncHelper as a JSON object whose keys match these
 * property names.
 */
package com.example.data.remote

data class SmartSyncRecord(
    val fileName: String,
    val fileType: String,
    val fileSize: Long,
    val lastModified: Long,
    val fileHash: String,
    val category: String,
    val recordId: String,
    val storagePath: String,
    val syncStatus: String,
    val lastSyncTimestamp: Long
)
