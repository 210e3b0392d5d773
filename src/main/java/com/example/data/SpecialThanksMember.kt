/*
 * Room entity for special_thanks_members rows keyed by id; finalImageUrl returns photoUrl
 * unchanged.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "special_thanks_members")
data class SpecialThanksMember(
    @PrimaryKey val id: Int,
    val name: String,
    val role: String,
    val department: String,
    val photoUrl: String
) {
    val finalImageUrl: String
        get() = photoUrl
}
