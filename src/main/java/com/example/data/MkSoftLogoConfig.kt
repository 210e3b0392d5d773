/*
 * Holds logo location and version metadata, with a default for every field.
 */
package com.example.data

data class MkSoftLogoConfig(
    val logoUrl: String? = null,
    val storagePath: String? = null,
    val version: Long = 0,
    val updatedAt: Long = 0,
    val updatedBy: String? = null
)
