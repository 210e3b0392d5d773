/*
 * Room data access for the officers table: a Flow that re-emits when the table changes, a blocking
 * read, replace-on-conflict inserts and deletes.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DistrictEducationOfficerDao {
    @Query("SELECT * FROM district_education_officers")
    fun getAllDistrictEducationOfficers(): Flow<List<DistrictEducationOfficer>>

    /**
     * Runs on the calling thread, so under Room's default checks it must not be called from the
     * main thread.
     */
    @Query("SELECT * FROM district_education_officers")
    fun getAllDistrictEducationOfficersSync(): List<DistrictEducationOfficer>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDistrictEducationOfficer(officer: DistrictEducationOfficer)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDistrictEducationOfficers(officers: List<DistrictEducationOfficer>)

    @Query("DELETE FROM district_education_officers")
    suspend fun clearAll()

    /**
     * Clearing and inserting inside one transaction drops rows absent from the new list, without
     * exposing an emptied table to observers.
     */
    @androidx.room.Transaction
    suspend fun replaceAllDistrictEducationOfficers(officers: List<DistrictEducationOfficer>) {
        clearAll()
        insertDistrictEducationOfficers(officers)
    }
    
    @Query("DELETE FROM district_education_officers WHERE id = :id")
    suspend fun deleteById(id: Int)
}
