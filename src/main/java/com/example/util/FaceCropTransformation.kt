package com.example.util

import android.content.Context
import android.graphics.Bitmap
import coil.size.Dimension
import coil.size.Size
import coil.transform.Transformation
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min

/**
 * Coil transformation that crops a photo to a square around its dominant face using Google ML Kit,
 * then scales it down to the requested pixel width if the crop is larger.
 */
class FaceCropTransformation(private val context: Context) : Transformation {
    /**
     * Coil uses this in its cache keys. Change it whenever crop or scaling output changes, or old
     * cached results will be reused.
     */
    override val cacheKey: String = "FaceCropTransformation_v3"

    override suspend fun transform(
        input: Bitmap,
        size: coil.size.Size
    ): Bitmap {
        return try {
            // Step 1: Perform ML Kit face detection and pixel-level crop
            val croppedOrInput = cropFace(input) ?: input

            // Step 2: Scale it down to the requested coil width
            scaleToTarget(croppedOrInput, size)
        } catch (e: Exception) {
            // On any failure, return the input unchanged
            input
        }
    }

    /**
     * This only shrinks, never enlarges. The result is targetWidth wide and keeps the aspect ratio. A width
     * that is not in pixels maps to 0 and leaves the bitmap untouched.
     */
    private fun scaleToTarget(bitmap: Bitmap, size: coil.size.Size): Bitmap {
        val targetWidth = when (val w = size.width) {
            is coil.size.Dimension.Pixels -> w.px
            else -> 0
        }
        if (targetWidth > 0 && bitmap.width > targetWidth) {
            val targetHeight = max(1, (bitmap.height.toLong() * targetWidth / bitmap.width).toInt())
            val scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
            if (scaled != bitmap) {
                return scaled
            }
        }
        return bitmap
    }

    /**
     * Every path resumes exactly once, with either the cropped bitmap or null. Null tells
     * transform to keep the input.
     */
    private suspend fun cropFace(bitmap: Bitmap): Bitmap? = suspendCancellableCoroutine { continuation ->
        try {
            // With rotation 0 the bitmap is analysed as it is, so the boxes use its own pixel
            // coordinates.
            val image = InputImage.fromBitmap(bitmap, 0)
            val options = FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .build()

            // A new detector is made on each call. Both listeners close it, so none outlives its
            // task.
            val detector = FaceDetection.getClient(options)

            detector.process(image)
                .addOnSuccessListener { faces ->
                    try {
                        if (faces.isEmpty()) {
                            continuation.resume(null)
                        } else {
                            // Find the most dominant face: scoring largest box size relative to distance from center
                            val centerX = bitmap.width / 2f
                            val centerY = bitmap.height / 2f

                            fun score(face: Face): Float {
                                val bbox = face.boundingBox
                                val area = bbox.width().toFloat() * bbox.height().toFloat()
                                val fx = bbox.centerX()
                                val fy = bbox.centerY()
                                // distance from center relative to the larger half-dimension
                                val distance = Math.hypot((fx - centerX).toDouble(), (fy - centerY).toDouble()).toFloat()
                                val maxDist = maxOf(centerX, centerY)
                                // Distance is measured against the larger half-dimension, so a
                                // face at a corner can exceed 1.
                                val distFactor = distance / maxDist
                                // higher score is better: area is large + center weight
                                return area / (1f + distFactor)
                            }

                            // For example, a 200x200 box at the centre scores 40000. The same box
                            // at distFactor 0.5 scores about 26667, so large central faces win.
                            val bestFace = faces.maxByOrNull { score(it) }
                            if (bestFace == null) {
                                continuation.resume(null)
                            } else {
                                val bbox = bestFace.boundingBox
                                val faceWidth = bbox.width().toFloat()
                                val faceHeight = bbox.height().toFloat()
                                val centerFaceX = bbox.centerX().toFloat()
                                var centerFaceY = bbox.centerY().toFloat()

                                // Pad around the face so head and shoulders are included
                                val maxFaceDim = max(faceWidth, faceHeight)
                                // For example, a 200x240 box gives a 331 px square before it is
                                // limited to the image.
                                val targetCropSize = (maxFaceDim * 1.38f)

                                // Vertical shift: Shift center point upwards slightly (-8% height) so we capture forehead/hair + shoulders
                                centerFaceY -= (faceHeight * 0.08f)

                                // Keep the square no larger than the image
                                val squareSize = min(targetCropSize.toInt(), min(bitmap.width, bitmap.height))
                                val squareLeft = (centerFaceX - squareSize / 2f).toInt()
                                val squareTop = (centerFaceY - squareSize / 2f).toInt()

                                // Clamp boundaries gracefully
                                var l = squareLeft
                                var t = squareTop
                                if (l < 0) l = 0
                                if (t < 0) t = 0
                                // The square is shifted instead of shrunk, so a face near an edge
                                // keeps the full square size.
                                if (l + squareSize > bitmap.width) {
                                    l = bitmap.width - squareSize
                                }
                                if (t + squareSize > bitmap.height) {
                                    t = bitmap.height - squareSize
                                }

                                // createBitmap throws when the region leaves the bitmap. These
                                // bounds keep the region inside it.
                                val finalL = l.coerceIn(0, max(0, bitmap.width - squareSize))
                                val finalT = t.coerceIn(0, max(0, bitmap.height - squareSize))
                                val finalSize = min(squareSize, min(bitmap.width - finalL, bitmap.height - finalT))

                                // An empty face box gives size 0, which is reported as null
                                // instead of an error.
                                if (finalSize > 0) {
                                    val cropped = Bitmap.createBitmap(bitmap, finalL, finalT, finalSize, finalSize)
                                    continuation.resume(cropped)
                                } else {
                                    continuation.resume(null)
                                }
                            }
                        }
                    } catch (inner: Exception) {
                        continuation.resume(null)
                    } finally {
                        // The close runs in finally, so the detector is released whether cropping
                        // succeeded or threw.
                        try {
                            detector.close()
                        } catch (e: Throwable) {
                            // ignore close crashes
                        }
                    }
                }
                .addOnFailureListener {
                    try {
                        detector.close()
                    } catch (e: Throwable) {
                        // ignore close crashes
                    }
                    continuation.resume(null)
                }
        } catch (e: Exception) {
            continuation.resume(null)
        }
    }
}
