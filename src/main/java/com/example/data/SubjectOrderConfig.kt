/*
 * A Room row in subject_order_config. Inserting it with the default id of 0 lets Room generate the
 * primary key.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "subject_order_config")
data class SubjectOrderConfig(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val levelName: String,
    val classes: String,
    val orderIndex: Int,
    val subjectName: String,
    val displayName: String,
    val isActive: Boolean,
    val iconKey: String = ""
)
