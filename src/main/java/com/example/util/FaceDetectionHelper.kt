/*
 * Turns an image at a content URI into a square JPEG crop around its most prominent face, saves it
 * under app-private storage, and reports the resulting path through callbacks. processAndCropFace
 * decodes the URI with uriToBitmap, which bakes in the EXIF rotation, then lazily creates the
 * shared ML Kit detector through initialize and runs detection asynchronously. The result
 * listeners pick one face, compute a square clamped to the bitmap and hand the crop to
 * saveBitmapToInternalStorage. When no face is found or detection fails, fallbackUpperCenterCrop
 * supplies the square instead. The detector lives in one object-level field shared by every call
 * until close releases it, and the next call then builds a new one.
 */
package com.example.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.math.max

object FaceDetectionHelper {

    /**
     * Null until initialize succeeds and again after close, so processAndCropFace must check it
     * after calling initialize.
     */
    private var detector: FaceDetector? = null

    /**
     * Builds a detector only when none exists, so repeated calls reuse one instance; an error is
     * printed and leaves the field null.
     */
    fun initialize() {
        try {
            if (detector == null) {
                val options = FaceDetectorOptions.Builder()
                    .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                    .build()
                detector = FaceDetection.getClient(options)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Clearing the field lets a later initialize build a fresh detector instead of reusing a
     * closed one.
     */
    fun close() {
        try {
            detector?.close()
            detector = null
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The callbacks from detection run later in the task listeners, after this method has already
     * returned; onError is also called directly when decoding fails or when saving returns null.
     */
    fun processAndCropFace(
        context: Context,
        uri: Uri,
        onSuccess: (String) -> Unit,
        onError: () -> Unit
    ) {
        try {
            val bitmap = uriToBitmap(context, uri)
            if (bitmap == null) {
                onError()
                return
            }

            // Rotation 0 is passed because uriToBitmap has already rotated the pixels upright.
            val image = InputImage.fromBitmap(bitmap, 0)
            initialize()
            if (detector == null) {
                // No detector available: save the original image unchanged
                val path = saveBitmapToInternalStorage(context, bitmap)
                if (path != null) onSuccess(path) else onError()
                return
            }

            detector!!.process(image)
                .addOnSuccessListener { faces ->
                    if (faces.isEmpty()) {
                        // No face found, crop to upper center square fallback
                        val croppedBitmap = fallbackUpperCenterCrop(bitmap)
                        val path = saveBitmapToInternalStorage(context, croppedBitmap)
                        if (path != null) onSuccess(path) else onError()
                    } else {
                        // Select the predominant face (weighted by bounding box size / centrality)
                        val bestFace = faces.maxByOrNull {
                            // The score is area divided by 1 plus distance over maxDistance; for a
                            // 1000x800 bitmap (center 500,400, maxDistance 500), a 200x200 face at
                            // the center scores 40000, while a 240x240 face at (800,400) scores
                            // 57600/1.6 = 36000, so the smaller central face wins.
                            val bounds = it.boundingBox
                            // Crop score scales linearly with face area
                            val width = bounds.width().toFloat()
                            val height = bounds.height().toFloat()
                            val area = width * height

                            // Add proximity weighting to the image center
                            val centerX = bitmap.width / 2f
                            val centerY = bitmap.height / 2f
                            val faceCenterX = bounds.centerX().toFloat()
                            val faceCenterY = bounds.centerY().toFloat()
                            val distance = Math.hypot((faceCenterX - centerX).toDouble(), (faceCenterY - centerY).toDouble()).toFloat()
                            val maxDistance = Math.max(centerX, centerY)
                            val centerScore = 1.0f + (distance / maxDistance) // favor central objects slightly

                            area / centerScore
                        }

                        if (bestFace != null) {
                            val boundingBox = bestFace.boundingBox
                            
                            val fWidth = boundingBox.width().toFloat()
                            val fHeight = boundingBox.height().toFloat()
                            val fCX = boundingBox.centerX().toFloat()
                            val fCY = boundingBox.centerY().toFloat()
                            
                            // Square crop expanded to include head, hair, and neck (~1.38x the larger face dimension)
                            val cropSize = Math.max(fWidth, fHeight) * 1.38f
                            // For a 200x250 box centered at (500,400), cropSize is 250*1.38 = 345
                            // and shiftedCY is 400-20 = 380, moving the square up.
                            val shiftedCY = fCY - (fHeight * 0.08f) // slight shift up to center hair/neck

                            // Capping by the shorter side guarantees the square fits the bitmap;
                            // in a 1000x800 bitmap cW is 345, cropX is (500-172.5).toInt() = 327
                            // and cropY is (380-172.5).toInt() = 207.
                            val cW = cropSize.toInt().coerceAtMost(Math.min(bitmap.width, bitmap.height))
                            var cropX = (fCX - cW / 2f).toInt()
                            var cropY = (shiftedCY - cW / 2f).toInt()
                            
                            // Keep coordinates within the bitmap bounds
                            if (cropX < 0) cropX = 0
                            if (cropY < 0) cropY = 0
                            // Slides the square back inside when it runs past the right or bottom
                            // edge; because cW is no larger than either side, the result stays
                            // non-negative.
                            if (cropX + cW > bitmap.width) cropX = bitmap.width - cW
                            if (cropY + cW > bitmap.height) cropY = bitmap.height - cW

                            // max(0, ...) keeps the coerceIn range valid even if cW were wider
                            // than the bitmap.
                            cropX = cropX.coerceIn(0, max(0, bitmap.width - cW))
                            cropY = cropY.coerceIn(0, max(0, bitmap.height - cW))

                            // Ensures createBitmap never asks for more pixels than remain right of
                            // cropX and below cropY.
                            val finalCropSize = cW.coerceAtMost(Math.min(bitmap.width - cropX, bitmap.height - cropY))

                            // finalCropSize is 0 only when the bounding box has no extent, and
                            // then the uncropped bitmap is saved.
                            if (finalCropSize > 0) {
                                val croppedBitmap = Bitmap.createBitmap(bitmap, cropX, cropY, finalCropSize, finalCropSize)
                                val path = saveBitmapToInternalStorage(context, croppedBitmap)
                                if (path != null) onSuccess(path) else onError()
                            } else {
                                val path = saveBitmapToInternalStorage(context, bitmap)
                                if (path != null) onSuccess(path) else onError()
                            }
                        } else {
                            val path = saveBitmapToInternalStorage(context, bitmap)
                            if (path != null) onSuccess(path) else onError()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    // Detection failed: fall back to the upper center crop
                    val croppedBitmap = fallbackUpperCenterCrop(bitmap)
                    // A detection failure takes the same path as an image with no faces.
                    val path = saveBitmapToInternalStorage(context, croppedBitmap)
                    if (path != null) onSuccess(path) else onError()
                }

        } catch (e: Exception) {
            // Only covers the synchronous steps; anything thrown inside the listeners is not
            // caught here.
            e.printStackTrace()
            onError()
        }
    }

    /**
     * Takes the largest centered square, a quarter of the spare height down; 1000x800 gives size
     * 800 at (100,0), and 600x900 gives size 600 at (0,75); any exception returns the original
     * bitmap.
     */
    private fun fallbackUpperCenterCrop(bitmap: Bitmap): Bitmap {
        return try {
            val width = bitmap.width
            val height = bitmap.height
            val size = Math.min(width, height)
            val cropX = (width - size) / 2
            // Shift crop down slightly from top to pick upper face
            val cropY = max(0, (height - size) / 4)
            Bitmap.createBitmap(bitmap, cropX, cropY, size, size)
        } catch (e: Exception) {
            bitmap
        }
    }

    /**
     * Returns an upright bitmap, or null when decoding fails or any step throws.
     */
    private fun uriToBitmap(context: Context, uri: Uri): Bitmap? {
        var input: InputStream? = null
        return try {
            input = context.contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(input)
            input?.close()

            // Account for image rotation via EXIF interface
            input = context.contentResolver.openInputStream(uri)
            // A second stream is opened because decodeStream consumed the first.
            val exif = if (input != null) ExifInterface(input) else null
            val orientation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) ?: ExifInterface.ORIENTATION_NORMAL

            val matrix = Matrix()
            // Only the three plain rotations are handled; mirrored or other orientation values
            // leave the matrix as identity.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }

            input?.close()
            if (bitmap == null) return null
            // With a 90 or 270 degree matrix the returned bitmap has width and height swapped.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Closes whichever stream is still held when an exception skipped the explicit close.
            try { input?.close() } catch (t: Throwable) {}
        }
    }

    private fun saveBitmapToInternalStorage(context: Context, bitmap: Bitmap): String? {
        return try {
            val directory = File(context.filesDir, "uploaded_images")
            if (!directory.exists()) {
                directory.mkdirs()
            }
            // The name comes from the current time in milliseconds, so each call writes a new file
            // in uploaded_images.
            val file = File(directory, "face_crop_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 98, stream)
                stream.flush()
            }
            "file://" + file.absolutePath
        } catch (t: Exception) {
            t.printStackTrace()
            null
        }
    }
}
