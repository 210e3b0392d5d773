/*
 * Room DAO that reads level_incharges either as an observed Flow or as a blocking list, and writes
 * it by upsert or by full replacement.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface LevelInchargeDao {
    @Query("SELECT * FROM level_incharges")
    fun getAllLevelIncharges(): Flow<List<LevelIncharge>>

    @Query("SELECT * FROM level_incharges")
    fun getAllLevelInchargesSync(): List<LevelIncharge>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLevelIncharges(incharges: List<LevelIncharge>)

    @Query("DELETE FROM level_incharges")
    suspend fun clearAll()

    /**
     * The delete and the insert commit together, so a failing insert rolls back the delete; an
     * empty list leaves the table empty.
     */
    @Transaction
    suspend fun replaceAllLevelIncharges(incharges: List<LevelIncharge>) {
        clearAll()
        insertLevelIncharges(incharges)
    }
}
