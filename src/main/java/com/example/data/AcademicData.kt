/*
 * Room entity for the academic_data table: one row per class, subject and month, holding unit, SLO
 * and activity text, a favorite flag and optional image URI strings.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "academic_data")
data class AcademicData(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val className: String,
    val subjectName: String,
    val month: String,
    val unit: String = "",
    val slos: String = "",
    val activities: String = "",
    val isFavorite: Boolean = false,
    val slosImageUri: String? = null,
    val unitImageUri: String? = null,
    val activitiesImageUri: String? = null
)
