package com.example.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Locale
import java.util.UUID

@Entity(tableName = "resource_team")
data class ResourceTeamMember(
    @PrimaryKey
    val name: String,

    // Permanent ID in the form RT-*, derived from the name, or random when the name is blank.
    val pid: String = run {
        val normalizedName = name.trim()
        /**
         * A blank name gives a random base, so pid differs on every construction unless passed in.
         * Example: "Ms. Ana-Lee 2" becomes "RT-MSANALEE2".
         */
        val base = if (normalizedName.isBlank()) UUID.randomUUID().toString().take(8).uppercase()
        else normalizedName.uppercase().replace(Regex("[^A-Z0-9]"), "").take(12)
        "RT-$base"
    },

    // Legacy numeric ID; when positive it is used as the composite key.
    val id: Int = 0,

    val title: String,
    val department: String = "",
    val region: String,
    val subject: String = "GENERAL",

    val classGroup: String = "",

    // Optional profile image, either a drawable resource or a URI.
    val imageResId: Int? = null,
    val imageUri: String? = null,

    val message: String = "",
    val mobileNumber: String = "",
    val emailAddress: String = "",

    // Unique key: the legacy id when positive, otherwise pid + subject + class group.
    val compositeKey: String = if (id > 0) {
        // Names differing only in case or punctuation share a pid, so with id 0 they collide when
        // subject and class group also match.
        id.toString()
    } else {
        "${pid.trim()}_${subject.trim().uppercase()}_${classGroup.trim().uppercase()}"
    }
) {
    // The default team rows name the image and the key as photoUrl and uniqueKey.
    constructor(
        name: String, pid: String, id: Int, title: String, department: String, region: String,
        subject: String, classGroup: String, photoUrl: String?, uniqueKey: String
    ) : this(name, pid, id, title, department, region, subject, classGroup, imageUri = photoUrl, compositeKey = uniqueKey)

    // Alias for classGroup.
    @get:Ignore
    val className: String
        get() = classGroup
}
