/*
 * Plain data holder for a district focal person, not a Room entity.
 */
package com.example.data

data class DistrictFocalPerson(
    val id: Int,
    val name: String,
    val district: String,
    val role: String? = null,
    val photoFileName: String = ""
)
