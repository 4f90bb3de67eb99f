/*
 * Helpers for captured images: one reads the absolute path of a captured file, giving null when it
 * has no file, and the other turns a detected orientation into a right-angle rotation in degrees.
 */
package com.ixrevan.sns.internal.features.presentation.utils

import android.graphics.Bitmap
import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import kotlin.math.roundToInt

internal object BitmapRotator {

    fun getFilePath(capturedFile: CapturedFile): String? {
        return capturedFile.file?.absolutePath
    }

    /**
     * Detects the bitmap's rotation and rounds it to the nearest multiple of 90 degrees.
     */
    suspend fun rotateBitmap(
        bitmapAnalysis: BitmapOrientationDetector,
        bitmap: Bitmap,
    ): Int {
        val degrees = bitmapAnalysis.detect(bitmap)
        // Example: a detection of 100 gives 1.11, which rounds to 1, so 90; a tie such as 135
        // gives 1.5, which rounds up to 180.
        return (degrees.toFloat() / 90f).roundToInt() * 90
    }
}
