package com.example.util

import android.content.Context
import coil.intercept.Interceptor
import coil.request.ImageResult
import coil.size.Dimension
import coil.size.Precision
import coil.size.Size

/**
 * Coil interceptor: makes every request use INEXACT precision and, for ORIGINAL-size requests,
 * limits the decode size to about 1.2× the display resolution.
 */
class DownsamplingImageInterceptor(private val context: Context) : Interceptor {

    override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
        val request = chain.request
        val size = chain.size
        var targetSize = size

        val newRequest = request.newBuilder().apply {
            // Let Coil decode smaller than requested when it fits the screen
            precision(Precision.INEXACT)

            // only optimize file using unknown/original size
            if (size == Size.ORIGINAL) {
                val metrics = context.resources.displayMetrics
                // For example, a 1080 px wide screen gives 1296. Any result is clamped to
                // 720..1440, so very small or very large screens still get a bounded decode width.
                val safeWidth = (metrics.widthPixels * 1.2f).toInt().coerceIn(720, 1440)
                // Height is clamped to 1080..2560. For example, 2400 px gives 2880, which is
                // capped to 2560.
                val safeHeight = (metrics.heightPixels * 1.2f).toInt().coerceIn(1080, 2560)

                // The chain's size is replaced, since Coil rejects a changed size resolver.
                targetSize = Size(Dimension(safeWidth), Dimension(safeHeight))
            }
        }.build()

        return chain.withSize(targetSize).proceed(newRequest)
    }
}
