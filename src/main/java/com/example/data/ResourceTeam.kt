/*
 * Holds a team with an integer id and a members string.
 */
package com.example.data

@Suppress(names = ["DEPRECATION"])
data class ResourceTeam(
    val id: Int = 1,
    val members: String = ""
)
