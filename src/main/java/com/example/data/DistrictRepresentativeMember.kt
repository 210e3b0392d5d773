/*
 * Room entity for a district representative member, keyed by id; placeOfPosting and photoUrl
 * default to empty strings.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "district_representative_members")
data class DistrictRepresentativeMember(
    @PrimaryKey val id: Int,
    val name: String,
    val designation: String,
    val placeOfPosting: String = "",
    val district: String,
    val photoUrl: String = ""
) {
    val finalImageUrl: String
        get() = photoUrl
}
