/*
 * Holds branding settings for one row, and serialNo defaults to 1, so rows built without a serial
 * number share one key.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "software_branding")
data class SoftwareBranding(
    @PrimaryKey val serialNo: Int = 1,
    val sectionTitle: String = "Software & Branding",
    val logoName: String = "",
    val logoImageUrl: String = "",
    val softwareName: String = "",
    val tagline: String = "",
    val active: Boolean = true
)
