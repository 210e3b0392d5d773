/*
 * Holds one picture's main URL and an optional fallback URL.
 */
package com.example.ui

data class TabPictureItem(
    val primaryUrl: String,
    val fallbackUrl: String? = null
)
