/*
 * Declares Room access to subject_experts: an observable Flow and a blocking read of all rows, a
 * replacing bulk insert, a full delete, and a transactional replace-all.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SubjectExpertDao {
    @Query("SELECT * FROM subject_experts")
    fun getAllSubjectExperts(): Flow<List<SubjectExpert>>

    @Query("SELECT * FROM subject_experts")
    fun getAllSubjectExpertsSync(): List<SubjectExpert>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSubjectExperts(experts: List<SubjectExpert>)

    @Query("DELETE FROM subject_experts")
    suspend fun clearAll()

    /**
     * The delete and insert run in one transaction, so they commit together or not at all; an
     * empty list leaves the table empty.
     */
    @androidx.room.Transaction
    suspend fun replaceAllSubjectExperts(experts: List<SubjectExpert>) {
        clearAll()
        insertSubjectExperts(experts)
    }
}
