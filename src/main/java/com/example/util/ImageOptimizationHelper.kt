package com.example.util

import android.content.Context
import androidx.compose.ui.unit.Dp
import coil.size.Dimension
import coil.size.Size
import kotlin.math.roundToInt

object ImageOptimizationHelper {

    /**
     * Converts a dp value to pixels, scaled by [densityMultiplier]; the result is at least 1.
     */
    fun dpToPx(context: Context, dpValue: Dp, densityMultiplier: Float = 1.5f): Int {
        val density = context.resources.displayMetrics.density
        // For example, 100 dp at density 2.0 with multiplier 1.5 gives 300 px. A zero or tiny dp
        // value still yields 1 px, so every Coil dimension stays positive.
        return (dpValue.value * density * densityMultiplier).roundToInt().coerceAtLeast(1)
    }

    /**
     * Returns a Coil Size in pixels for the given width and height in dp.
     */
    fun targetSizeFromDp(context: Context, widthDp: Dp, heightDp: Dp, densityMultiplier: Float = 1.5f): Size {
        val wPx = dpToPx(context, widthDp, densityMultiplier)
        val hPx = dpToPx(context, heightDp, densityMultiplier)
        return Size(Dimension(wPx), Dimension(hPx))
    }

    /**
     * Returns a square Coil Size in pixels for the given dp size.
     */
    fun squareTargetSizeFromDp(context: Context, sizeDp: Dp, densityMultiplier: Float = 1.5f): Size {
        val px = dpToPx(context, sizeDp, densityMultiplier)
        return Size(Dimension(px), Dimension(px))
    }
}
