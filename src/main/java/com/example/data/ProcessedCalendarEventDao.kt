/*
 * Reads, writes and wipes cached events, with cacheKey as the only lookup.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ProcessedCalendarEventDao {
    @Query("SELECT * FROM processed_calendar_events WHERE cacheKey = :cacheKey")
    suspend fun getMatchesByCacheKey(cacheKey: String): List<ProcessedCalendarEvent>

    /**
     * REPLACE compares only primary keys, so rows inserted with id 0 are added as new rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMatches(events: List<ProcessedCalendarEvent>)

    @Query("DELETE FROM processed_calendar_events")
    suspend fun clearAll()
}
