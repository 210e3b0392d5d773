/*
 * Room entity recording one file import: name, content hash, category, status string, time,
 * optional error, row count and two paths. The secondary constructor passes id 0 and a null
 * errorMessage, and stores targetTable in remotePath.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id 0, Room generates the key on insert.
 */
@Entity(tableName = "file_sync_metadata")
data class FileSyncMetadata(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val fileName: String,
    val fileHash: String,
    val category: String,
    val status: String,
    val timestamp: Long = System.currentTimeMillis(),
    val errorMessage: String? = null,
    val recordCount: Int = 0,
    val localPath: String = "", // Local copy path
    val remotePath: String = ""
) {
    // The seeded import history names the columns by their sheet headings.
    constructor(fileName: String, fileHash: String, category: String, syncStatus: String, importedAt: Long,
        rowCount: Int, localFilePathOrAsset: String, targetTable: String) :
        this(0, fileName, fileHash, category, syncStatus, importedAt, null, rowCount, localFilePathOrAsset, targetTable)
}
