/*
 * Creates and caches solid rounded-rectangle background bitmaps for widget cards and badges. Each
 * cache entry is keyed by width, height and color. On a miss, the size is scaled down to fit a
 * pixel budget taken from the screen area, and the bitmap is drawn. It is then turned into a
 * shared or immutable bitmap. Later calls with the same key get that same instance back.
 */
package com.seltarel.torradex.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.DisplayMetrics
import kotlin.math.sqrt

internal class WidgetBackgrounds(
    private val pixelUnit: Float,
    private val metrics: DisplayMetrics
) {
    private val screenWidth = metrics.widthPixels.coerceAtLeast(1)
    private val screenHeight = metrics.heightPixels.coerceAtLeast(1)
    /**
     * Multiplying as Long avoids Int overflow. For example, a 1080×2400 screen gives 8,100 badge
     * pixels and 40,500 card pixels.
     */
    private val badgePixelLimit = (screenWidth.toLong() * screenHeight / 320L)
        .coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
    private val cardPixelLimit = (screenWidth.toLong() * screenHeight / 64L)
        .coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
    /**
     * The radius is not part of the key because each map uses a single fixed radius factor.
     */
    private val badges = HashMap<Triple<Int, Int, Int>, Bitmap>()
    private val cards = HashMap<Triple<Int, Int, Int>, Bitmap>()

    fun card(width: Int, height: Int, color: Int): Bitmap {
        val key = Triple(width, height, color)
        return cards.getOrPut(key) { scaledBackground(width, height, pixelUnit * 16f, color, cardPixelLimit) }
    }

    fun badge(width: Int, height: Int, color: Int): Bitmap {
        val key = Triple(width, height, color)
        return badges.getOrPut(key) { scaledBackground(width, height, pixelUnit * 4f, color, badgePixelLimit) }
    }

    // Downscales the requested size so the bitmap stays within pixelLimit pixels.
    private fun scaledBackground(
        width: Int,
        height: Int,
        radius: Float,
        color: Int,
        pixelLimit: Int
    ): Bitmap {
        val clampedWidth = width.coerceAtLeast(1)
        val clampedHeight = height.coerceAtLeast(1)
        // The scale is never above 1, so sizes only shrink. Example: a 400×300 card with a 40,500
        // limit gives sqrt(0.3375) ≈ 0.581, which yields 232×174 = 40,368 pixels.
        val scale = minOf(
            1.0,
            pixelLimit.toDouble() / clampedWidth,
            pixelLimit.toDouble() / clampedHeight,
            sqrt(pixelLimit.toDouble() / (clampedWidth.toLong() * clampedHeight))
        )
        val scaledWidth = (clampedWidth * scale).toInt().coerceIn(1, pixelLimit)
        val scaledHeight = (clampedHeight * scale)
            .toInt()
            .coerceIn(1, pixelLimit / scaledWidth)
        val scaleX = scaledWidth.toFloat() / clampedWidth
        val scaleY = scaledHeight.toFloat() / clampedHeight
        return roundedBackground(
            width = scaledWidth,
            height = scaledHeight,
            radius = radius * minOf(scaleX, scaleY),
            color = color
        )
    }

    private fun roundedBackground(width: Int, height: Int, radius: Float, color: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(
            metrics,
            width.coerceAtLeast(1),
            height.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        // The radius is capped at half the shorter side.
        val safeRadius = minOf(radius, bitmap.width / 2f, bitmap.height / 2f)
        Canvas(bitmap).drawRoundRect(
            0f,
            0f,
            bitmap.width.toFloat(),
            bitmap.height.toFloat(),
            safeRadius,
            safeRadius,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        )
        val hardwareBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bitmap.asShared()
        } else {
            bitmap.copy(Bitmap.Config.ARGB_8888, false) ?: error("Required value was null.")
        }
        // The drawing bitmap is recycled only when a different instance is returned.
        if (hardwareBitmap !== bitmap) bitmap.recycle()
        return hardwareBitmap
    }
}
