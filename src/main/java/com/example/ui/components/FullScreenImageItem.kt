/*
 * Describes one full-screen image: its URLs plus optional title and subtitle.
 */
package com.example.ui.components

data class FullScreenImageItem(
    val primaryUrl: String,
    val fallbackUrl: String? = null,
    val title: String? = null,
    val subtitle: String? = null
)
