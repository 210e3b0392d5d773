/*
 * Room entity for subject_experts rows keyed by id; only firestoreId may be null, the other
 * optional fields default to empty strings.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "subject_experts")
data class SubjectExpert(
    @PrimaryKey val id: Int,
    val fullName: String,
    val subject: String,
    val imagePath: String = "",
    val firestoreId: String? = null,
    val level: String = "",
    val className: String = ""
)
