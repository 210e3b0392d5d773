/*
 * Room data-access interface for file_sync_metadata. It offers Flow lists that re-emit on table
 * changes, suspend lookups by hash or name, inserts that replace on key conflict, and status
 * updates and deletes by id or category.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FileSyncMetadataDao {
    /**
     * Newest first, ordered by timestamp.
     */
    @Query("SELECT * FROM file_sync_metadata ORDER BY timestamp DESC")
    fun getAllImports(): Flow<List<FileSyncMetadata>>

    @Query("SELECT * FROM file_sync_metadata WHERE category = :category ORDER BY timestamp DESC")
    fun getImportsByCategory(category: String): Flow<List<FileSyncMetadata>>

    /**
     * Matches the hash in any category and status. With several matches LIMIT 1 returns one
     * unspecified row, and with none it returns null.
     */
    @Query("SELECT * FROM file_sync_metadata WHERE fileHash = :fileHash LIMIT 1")
    suspend fun getImportByHash(fileHash: String): FileSyncMetadata?

    @Query("SELECT * FROM file_sync_metadata WHERE fileName = :fileName AND category = :category LIMIT 1")
    suspend fun getImportByNameAndCategory(fileName: String, category: String): FileSyncMetadata?

    @Query("""
        SELECT * FROM file_sync_metadata 
        WHERE category = :category 
        AND fileHash = :fileHash 
        AND status = 'success'
        LIMIT 1
    """)
    /**
     * Only rows whose status is exactly 'success' count, so a failed or differently cased status
     * returns null.
     */
    suspend fun getSuccessfulImportByHash(category: String, fileHash: String): FileSyncMetadata?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImport(metadata: FileSyncMetadata): Long

    /**
     * REPLACE acts on primary-key conflicts only, so rows with id 0 get new ids, and a repeated
     * hash adds a row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImports(list: List<FileSyncMetadata>)

    /**
     * Omitting errorMessage overwrites any stored error with null. An unknown id changes nothing.
     */
    @Query("UPDATE file_sync_metadata SET status = :status, timestamp = :timestamp, errorMessage = :errorMessage WHERE id = :id")
    suspend fun updateStatus(id: Long, status: String, timestamp: Long, errorMessage: String? = null)

    /**
     * Sets one status and time on every row of the category, whatever its previous status.
     */
    @Query("UPDATE file_sync_metadata SET status = :status, timestamp = :timestamp WHERE category = :category")
    suspend fun updateStatusByCategory(category: String, status: String, timestamp: Long)

    /**
     * Unordered one-shot snapshot, unlike the Flow from getAllImports.
     */
    @Query("SELECT * FROM file_sync_metadata")
    suspend fun getAllImportsSync(): List<FileSyncMetadata>

    @Query("DELETE FROM file_sync_metadata WHERE id = :id")
    suspend fun deleteImportById(id: Long)

    @Query("DELETE FROM file_sync_metadata WHERE category = :category")
    suspend fun deleteImportsByCategory(category: String)

    @Query("DELETE FROM file_sync_metadata")
    suspend fun clearAll()

    @Query("SELECT COUNT(*) FROM file_sync_metadata")
    suspend fun getCount(): Int
}
