/*
 * Applies pinch zoom and pan to the shared scale and offset state, using the same overflow bounds
 * as clampFullScreenImageOffsets.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectFullScreenImageTransforms(
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState
) {
    // The pinch multiplies the scale, which is held between 1 and 5, so a 1.5 pinch at scale 4
    // gives 5.
    detectTransformGestures { _, pan, zoom, _ ->
        val newScale = (scale.floatValue * zoom).coerceIn(1f, 5f)
        scale.floatValue = newScale
        if (newScale > 1f) {
            // Keep the pan within the area the zoomed image overflows the container
            val maxX = ((size.width.toFloat() * (newScale - 1) / 2f).coerceAtLeast(0f))
            val maxY = ((size.height.toFloat() * (newScale - 1) / 2f).coerceAtLeast(0f))
            // The pan is added to the old offset and then clamped to bounds taken from the new
            // scale.
            offsetX.floatValue = (offsetX.floatValue + pan.x).coerceIn(-maxX, maxX)
            offsetY.floatValue = (offsetY.floatValue + pan.y).coerceIn(-maxY, maxY)
        } else {
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
        }
    }
}
