/*
 * Turns a double tap into a zoom toggle and a single tap into showing or hiding the controls, by
 * writing the shared scale, offset and visibility state.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectFullScreenImageTaps(
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    areControlsVisible: MutableState<Boolean>
) {
    detectTapGestures(
        onDoubleTap = { tapOffset ->
            if (scale.floatValue > 1.2f) {
                // Above 1.2 the double tap counts as already zoomed in and is handed to resetZoom.
                resetZoom(scale, offsetX, offsetY)
            } else {
                // Zoom in and shift so the tapped point moves toward the center
                scale.floatValue = 2.5f
                val centerX = size.width / 2f
                val centerY = size.height / 2f
                // With width 1000 and a tap at x 200, the offset is (500 - 200) * 1.5 = 450, which
                // shifts the image right.
                offsetX.floatValue = (centerX - tapOffset.x) * 1.5f
                offsetY.floatValue = (centerY - tapOffset.y) * 1.5f
            }
        },
        onTap = {
            areControlsVisible.value = !areControlsVisible.value
        }
    )
}
