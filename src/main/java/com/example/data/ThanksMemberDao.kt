/*
 * Reads and writes thanks_members. Both reads sort by ascending serialNo: one is a Flow that emits
 * again when the table changes, the other returns a list directly. Inserts overwrite rows whose
 * serialNo already exists.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface ThanksMemberDao {
    @Query("SELECT * FROM thanks_members ORDER BY serialNo ASC")
    fun getAllThanksMembers(): Flow<List<ThanksMember>>

    @Query("SELECT * FROM thanks_members ORDER BY serialNo ASC")
    fun getAllThanksMembersSync(): List<ThanksMember>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertThanksMembers(members: List<ThanksMember>)

    @Query("DELETE FROM thanks_members")
    suspend fun clearAll()

    /** Atomic replace — clears all rows then inserts the given list. */
    @Transaction
    suspend fun replaceAllThanksMembers(members: List<ThanksMember>) {
        // Clearing first drops rows missing from the new list. @Transaction undoes both steps
        // together if the insert fails.
        clearAll()
        insertThanksMembers(members)
    }
}
