package com.example.util

import android.content.Context
import androidx.compose.ui.unit.Dp
import coil.size.Dimension
import coil.size.Size
import kotlin.math.roundToInt
import androidx.compose.ui.unit.dp
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Precision
import coil.size.Scale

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

/**
 * Extension function to apply image optimizations to Coil ImageRequest Builder
 * 
 * This extension function provides a convenient API for applying optimizations:
 * ```
 * val imageRequest = ImageRequest.Builder(context)
 *     .data(imageUrl)
 *     .optimizeForDisplay(context, widthDp = 64.dp, heightDp = 64.dp)
 *     .build()
 * ```
 * 
 * @param context Android context for density conversion
 * @param widthDp Target width in DP (optional)
 * @param heightDp Target height in DP (optional)
 * @param sizeDp Square size in DP (takes precedence over width/height)
 * @param allowHardware Whether to allow hardware bitmap acceleration (default: true)
 * @param enableDiskCache Whether to enable disk caching (default: true)
 * @param enableMemoryCache Whether to enable memory caching (default: true)
 * @param crossfadeDuration Crossfade is enabled when greater than 0 (default: 200)
 */
fun ImageRequest.Builder.optimizeForDisplay(
    context: Context,
    widthDp: Dp? = null,
    heightDp: Dp? = null,
    sizeDp: Dp? = null,
    allowHardware: Boolean = true,
    enableDiskCache: Boolean = true,
    enableMemoryCache: Boolean = true,
    crossfadeDuration: Int = 200
): ImageRequest.Builder {
    // Apply quality settings
    precision(Precision.INEXACT)  // Prioritize speed over exactness
    allowHardware(allowHardware)  // Use GPU acceleration when available
    // Only the sign is used: any positive value turns on the same crossfade, and zero or below
    // turns it off.
    crossfade(crossfadeDuration > 0)
    
    // Apply cache policies
    if (enableDiskCache) {
        // A false flag leaves the disk policy as it already was on the builder; it does not switch
        // caching off.
        diskCachePolicy(CachePolicy.ENABLED)
    }
    if (enableMemoryCache) {
        // Same rule as disk: false keeps the existing memory policy rather than disabling it.
        memoryCachePolicy(CachePolicy.ENABLED)
    }
    
    // Apply size constraints
    val targetSize = when {
        // Square image from single size parameter
        sizeDp != null -> {
            // sizeDp wins even when widthDp and heightDp are also passed.
            ImageOptimizationHelper.squareTargetSizeFromDp(context, sizeDp)
        }
        // Explicit width and height
        widthDp != null && heightDp != null -> {
            ImageOptimizationHelper.targetSizeFromDp(context, widthDp, heightDp)
        }
        // Only width - use undefined height for aspect ratio
        widthDp != null -> {
            val widthPx = ImageOptimizationHelper.dpToPx(context, widthDp)
            // An undefined height lets the decoder derive it from the source aspect ratio, so a
            // 2:1 image at 100 px wide comes out 50 px high.
            Size(Dimension(widthPx), Dimension.Undefined)
        }
        // Only height - use undefined width for aspect ratio
        heightDp != null -> {
            val heightPx = ImageOptimizationHelper.dpToPx(context, heightDp)
            Size(Dimension.Undefined, Dimension(heightPx))
        }
        // No size constraints - use default (no resize)
        else -> null
    }
    
    // When no dimension is given, size() is not called, so any size already set on this builder
    // stays in effect.
    targetSize?.let { size(it) }
    
    return this
}

/**
 * Optimize an image request for small UI elements like avatars, thumbnails, etc.
 * 
 * @param context Android context
 * @param sizeDp Display size in DP (applies to both width and height)
 * @param applyFaceCrop Whether to apply face-centered crop transformation
 */
fun ImageRequest.Builder.optimizeAvatar(
    context: Context,
    sizeDp: Dp = 60.dp,
    applyFaceCrop: Boolean = false
): ImageRequest.Builder {
    // Avatars are always decoded without hardware bitmaps, whether or not the face crop is
    // applied.
    optimizeForDisplay(
        context = context,
        sizeDp = sizeDp,
        allowHardware = false         // Disable hardware bitmaps
    )
    
    // Set after optimizeForDisplay, so this scale is the one the request uses; FILL covers the
    // square and crops the overflow.
    scale(Scale.FILL)
    
    // Apply face-centered crop if enabled
    if (applyFaceCrop) {
        transformations(FaceCropTransformation(context))
    }
    
    return this
}

/**
 * Optimize an image request for thumbnails in lists
 * 
 * @param context Android context
 * @param sizeDp Display size in DP
 */
fun ImageRequest.Builder.optimizeThumbnail(
    context: Context,
    sizeDp: Dp = 48.dp
): ImageRequest.Builder {
    return this.optimizeForDisplay(
        context = context,
        sizeDp = sizeDp
    )
        .scale(Scale.FILL)
}

/**
 * Optimize an image request for subject icons/avatars
 * 
 * @param context Android context
 * @param widthDp Width in DP
 * @param heightDp Height in DP
 */
fun ImageRequest.Builder.optimizeSubjectCard(
    context: Context,
    widthDp: Dp = 50.dp,
    heightDp: Dp = 68.dp
): ImageRequest.Builder {
    // FIT keeps the whole image inside the 50×68 dp box.
    return this.optimizeForDisplay(
        context = context,
        widthDp = widthDp,
        heightDp = heightDp
    )
        .scale(Scale.FIT)
}

/**
 * Optimize an image request for logos/icons
 * 
 * @param context Android context
 * @param maxDimensionDp Maximum dimension in DP
 */
fun ImageRequest.Builder.optimizeLogo(
    context: Context,
    maxDimensionDp: Dp = 160.dp
): ImageRequest.Builder {
    // With a square bound and FIT, the longer side is capped at maxDimensionDp.
    return this.optimizeForDisplay(
        context = context,
        sizeDp = maxDimensionDp
    )
        .scale(Scale.FIT)
}

/**
 * Optimize an image request for preview/full-size displays
 * 
 * @param context Android context
 * @param maxDimensionDp Maximum dimension in DP
 */
fun ImageRequest.Builder.optimizePreview(
    context: Context,
    maxDimensionDp: Dp = 300.dp
): ImageRequest.Builder {
    return this.optimizeForDisplay(
        context = context,
        sizeDp = maxDimensionDp
    )
        .scale(Scale.FIT)
}
