/*
 * Room entity for a district education officer row, keyed by id; finalImageUrl returns the stored
 * photoUrl unchanged.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "district_education_officers")
data class DistrictEducationOfficer(
    @PrimaryKey val id: Int,
    val name: String,
    val designation: String,
    val district: String,
    val photoUrl: String = ""
) {
    val finalImageUrl: String
        get() = photoUrl
}
