package com.ixrevan.sns.internal.core.common

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import androidx.camera.core.ImageProxy

/**
 * One bitmap reused for frames of the same size; [obtain] makes a new one when the size changes.
 */
internal class BitmapHolder(private val config: Bitmap.Config) {
    var bitmap: Bitmap? = null

    @Synchronized
    fun obtain(width: Int, height: Int): Bitmap {
        val current = bitmap
        if (current != null && !current.isRecycled && current.width == width && current.height == height) return current
        return Bitmap.createBitmap(width, height, config).also { bitmap = it }
    }
}

/**
 * The camera frame's pixels in a bitmap that [provider] gives for its size: RGBA frames are copied,
 * YUV 4:2:0 frames converted.
 */
internal fun ImageProxy.convertToBitmap(provider: (Int, Int) -> Bitmap): Result<Bitmap> = runCatching {
    val bitmap = provider(width, height)
    when (format) {
        PixelFormat.RGBA_8888 -> {
            val plane = planes[0]
            val pixels = IntArray(width * height)
            val buffer = plane.buffer.duplicate().apply { rewind() }
            for (y in 0 until height) for (x in 0 until width) {
                val offset = y * plane.rowStride + x * plane.pixelStride
                val r = buffer.get(offset).toInt() and 0xff
                val g = buffer.get(offset + 1).toInt() and 0xff
                val b = buffer.get(offset + 2).toInt() and 0xff
                pixels[y * width + x] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        }
        ImageFormat.YUV_420_888 -> {
            val (yPlane, uPlane, vPlane) = planes
            val pixels = IntArray(width * height)
            for (y in 0 until height) for (x in 0 until width) {
                val luma = (yPlane.buffer.get(y * yPlane.rowStride + x * yPlane.pixelStride).toInt() and 0xff) - 16
                val chroma = (y / 2) * uPlane.rowStride + (x / 2) * uPlane.pixelStride
                val u = (uPlane.buffer.get(chroma).toInt() and 0xff) - 128
                val v = (vPlane.buffer.get((y / 2) * vPlane.rowStride + (x / 2) * vPlane.pixelStride).toInt() and 0xff) - 128
                val r = (1.164f * luma + 1.596f * v).toInt().coerceIn(0, 255)
                val g = (1.164f * luma - 0.392f * u - 0.813f * v).toInt().coerceIn(0, 255)
                val b = (1.164f * luma + 2.017f * u).toInt().coerceIn(0, 255)
                pixels[y * width + x] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        }
        else -> throw IllegalArgumentException("unsupported image format $format")
    }
    bitmap
}

/** The bitmap in ARGB_8888 (a copy when it has another configuration). */
internal fun normalizeBitmap(bitmap: Bitmap): Bitmap =
    if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
