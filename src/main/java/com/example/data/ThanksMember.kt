/*
 * A Room row in thanks_members keyed by serialNo. finalImageUrl returns directCdnUrl on every
 * read.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "thanks_members")
data class ThanksMember(
    @PrimaryKey val serialNo: Int,
    val name: String,
    val designation: String,
    val department: String,
    val directCdnUrl: String
) {
    val finalImageUrl: String get() = directCdnUrl
}
