/*
 * Room entity keyed by subjectName, with an optional nullable imageUri.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "subject_images")
data class SubjectImage(
    @PrimaryKey val subjectName: String,
    val imageUri: String? = null
)
