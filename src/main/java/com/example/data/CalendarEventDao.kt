/*
 * Room data access for calendar_events: Flow queries re-emit whenever the table changes, while
 * suspend functions do one-shot reads and writes. Every list query sorts by the date string
 * ascending, which is text order. The two @Transaction defaults build on the primitive calls so a
 * full replace or a diff-based sync commits as one unit.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface CalendarEventDao {
    @Query("SELECT * FROM calendar_events ORDER BY date ASC")
    fun getAllEvents(): Flow<List<CalendarEvent>>

    /**
     * One-shot snapshot that syncEventsBulk uses to build its id lookup.
     */
    @Query("SELECT * FROM calendar_events ORDER BY date ASC")
    suspend fun getAllEventsSync(): List<CalendarEvent>

    @Query("SELECT * FROM calendar_events WHERE month = :month ORDER BY date ASC")
    fun getEventsByMonth(month: String): Flow<List<CalendarEvent>>

    @Query("SELECT * FROM calendar_events WHERE className = :className ORDER BY date ASC")
    fun getEventsByClass(className: String): Flow<List<CalendarEvent>>

    @Query("SELECT * FROM calendar_events WHERE id = :id")
    fun getEventById(id: Int): Flow<CalendarEvent?>

    @Query("SELECT * FROM calendar_events WHERE category = :category ORDER BY date ASC")
    fun getEventsByCategory(category: String): Flow<List<CalendarEvent>>

    /**
     * Substring match in title or description; an empty query matches every row, and SQLite LIKE
     * ignores case only for ASCII letters.
     */
    @Query("SELECT * FROM calendar_events WHERE title LIKE '%' || :query || '%' OR description LIKE '%' || :query || '%' ORDER BY date ASC")
    fun searchEvents(query: String): Flow<List<CalendarEvent>>

    /**
     * REPLACE means an event whose id already exists overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: CalendarEvent)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvents(events: List<CalendarEvent>)

    @Update
    suspend fun updateEvent(event: CalendarEvent)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateEvents(events: List<CalendarEvent>)

    @Delete
    suspend fun deleteEvent(event: CalendarEvent)

    @Query("DELETE FROM calendar_events WHERE id = :id")
    suspend fun deleteEventById(id: Int)

    @Query("DELETE FROM calendar_events WHERE id IN (:ids)")
    suspend fun deleteEventsByIds(ids: List<Int>)

    @Query("DELETE FROM calendar_events")
    suspend fun clearAllEvents()

    @Query("SELECT COUNT(*) FROM calendar_events")
    suspend fun getEventCount(): Int

    /**
     * Clear and insert run in one transaction, so a failed insert rolls back the clear; an empty
     * list leaves the table empty.
     */
    @Transaction
    suspend fun replaceAllEvents(events: List<CalendarEvent>) {
        clearAllEvents()
        insertEvents(events)
    }

    @Transaction
    suspend fun syncEventsBulk(incoming: List<CalendarEvent>): Int {
        if (incoming.isEmpty()) return 0
        // Existing rows keyed by id; any incoming event whose id is not found here, including 0,
        // goes to insert.
        val currentEvents = getAllEventsSync().associateBy { it.id }
        val toInsert = mutableListOf<CalendarEvent>()
        val toUpdate = mutableListOf<CalendarEvent>()
        
        for (event in incoming) {
            val currentEvent = currentEvents[event.id]
            if (currentEvent != null) {
                // Only these six fields are compared, so a change to just subjectName or
                // isCompleted is neither written nor counted.
                val isSame = currentEvent.title == event.title &&
                             currentEvent.description == event.description &&
                             currentEvent.date == event.date &&
                             currentEvent.month == event.month &&
                             currentEvent.className == event.className &&
                             currentEvent.category == event.category
                if (!isSame) {
                    toUpdate.add(event)
                }
            } else {
                toInsert.add(event)
            }
        }
        
        if (toUpdate.isNotEmpty()) {
            updateEvents(toUpdate)
        }
        if (toInsert.isNotEmpty()) {
            insertEvents(toInsert)
        }
        
        // Counts rows written: stored ids 1 and 2, incoming 1 unchanged, 2 retitled and 5 new give
        // one update and one insert, so 2.
        return toUpdate.size + toInsert.size
    }
}
