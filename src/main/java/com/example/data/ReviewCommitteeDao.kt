/*
 * Reads and writes committee members in the review_committee_members table through Room, either as
 * a Flow that re-emits on table changes or as a one-shot list. Inserts overwrite any row with the
 * same primary key.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface ReviewCommitteeDao {
    @Query("SELECT * FROM review_committee_members")
    fun getAllReviewCommitteeMembers(): Flow<List<DistrictRepresentativeMember>>

    /**
     * Runs the query on the calling thread and returns the current rows at once.
     */
    @Query("SELECT * FROM review_committee_members")
    fun getAllReviewCommitteeMembersSync(): List<DistrictRepresentativeMember>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReviewCommitteeMember(member: DistrictRepresentativeMember)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReviewCommitteeMembers(members: List<DistrictRepresentativeMember>)

    @Query("DELETE FROM review_committee_members")
    suspend fun clearAll()

    @Query("DELETE FROM review_committee_members WHERE id = :id")
    suspend fun deleteById(id: Int)

    /**
     * Clearing and inserting run in one transaction, so they commit together and a failed insert
     * leaves the old rows in place.
     */
    @Transaction
    suspend fun replaceAllReviewCommitteeMembers(members: List<DistrictRepresentativeMember>) {
        clearAll()
        insertReviewCommitteeMembers(members)
    }
}
