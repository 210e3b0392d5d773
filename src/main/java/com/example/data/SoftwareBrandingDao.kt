/*
 * Declares the data access operations for the software_branding table: Flow queries that re-emit
 * when the table changes, one-shot suspend reads, replace-on-conflict inserts, deletes and a full
 * replace. Every list query orders by serialNo ascending. The active variants keep only rows whose
 * active column equals 1.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface SoftwareBrandingDao {
    @Query("SELECT * FROM software_branding ORDER BY serialNo ASC")
    fun getAllSoftwareBranding(): Flow<List<SoftwareBranding>>

    @Query("SELECT * FROM software_branding WHERE active = 1 ORDER BY serialNo ASC")
    fun getActiveSoftwareBranding(): Flow<List<SoftwareBranding>>

    @Query("SELECT * FROM software_branding WHERE active = 1 ORDER BY serialNo ASC")
    suspend fun getActiveSoftwareBrandingSync(): List<SoftwareBranding>

    @Query("SELECT * FROM software_branding ORDER BY serialNo ASC")
    suspend fun getAllSoftwareBrandingSync(): List<SoftwareBranding>

    /**
     * LIMIT 1 with a nullable return type yields null when no row has the given serialNo.
     */
    @Query("SELECT * FROM software_branding WHERE serialNo = :serialNo LIMIT 1")
    suspend fun getSoftwareBrandingById(serialNo: Int): SoftwareBranding?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSoftwareBranding(item: SoftwareBranding)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSoftwareBrandingList(items: List<SoftwareBranding>)

    @Query("DELETE FROM software_branding WHERE serialNo = :serialNo")
    suspend fun deleteSoftwareBrandingById(serialNo: Int)

    @Query("DELETE FROM software_branding")
    suspend fun clearSoftwareBranding()

    // Clears the table and inserts the given rows within one transaction.
    @Transaction
    suspend fun replaceSoftwareBranding(items: List<SoftwareBranding>) {
        // Clearing runs before inserting, so rows missing from items are gone afterwards, and an
        // empty list leaves the table empty.
        clearSoftwareBranding()
        insertSoftwareBrandingList(items)
    }
}
