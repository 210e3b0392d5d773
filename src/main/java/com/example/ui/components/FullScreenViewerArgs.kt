/*
 * Carries a viewer's image list and the starting index, zero by default.
 */
package com.example.ui.components

data class FullScreenViewerArgs(
    val images: List<FullScreenImageItem>,
    val initialIndex: Int = 0
)
