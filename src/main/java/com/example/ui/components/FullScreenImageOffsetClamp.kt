/*
 * Keeps the pan offsets inside the area that the zoomed image overflows, and resets them to zero
 * at scale one or below.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableFloatState

internal fun clampFullScreenImageOffsets(
    containerWidth: Int,
    containerHeight: Int,
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState
) {
    if (scale.floatValue <= 1f) {
        offsetX.floatValue = 0f
        offsetY.floatValue = 0f
    } else {
        // The limit is half the extra size: width 1000 at scale 3 allows offsets from -1000 to
        // 1000.
        val maxX = ((containerWidth.toFloat() * (scale.floatValue - 1) / 2f).coerceAtLeast(0f))
        val maxY = ((containerHeight.toFloat() * (scale.floatValue - 1) / 2f).coerceAtLeast(0f))
        offsetX.floatValue = offsetX.floatValue.coerceIn(-maxX, maxX)
        offsetY.floatValue = offsetY.floatValue.coerceIn(-maxY, maxY)
    }
}
