/*
 * Room row in level_incharges keyed by id; firestoreId is the only nullable column.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "level_incharges")
data class LevelIncharge(
    @PrimaryKey val id: Int,
    val fullName: String,
    val level: String,
    val imagePath: String = "",
    val firestoreId: String? = null
)
