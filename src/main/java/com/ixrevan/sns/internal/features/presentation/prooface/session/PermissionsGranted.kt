/*
 * Converts a camera frame to a bitmap and records its average luminance and its average color as a
 * hex string, along with the given exposure.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.core.common.BitmapHolder
import com.ixrevan.sns.internal.core.common.convertToBitmap
import com.ixrevan.sns.internal.features.data.model.prooface.FrameMeasurement
import com.ixrevan.sns.internal.features.presentation.prooface.utils.BitmapLuminance
import java.util.Locale

internal class PermissionsGranted {
    /**
     * A single holder is reused across calls, so each frame's bitmap is obtained from it at the
     * frame's width and height.
     */
    private val bitmapConverter = BitmapHolder(Bitmap.Config.ARGB_8888)

    fun measure(proxy: ImageProxy, exposure: Float): FrameMeasurement {
        val bitmap = proxy.convertToBitmap { width, height ->
            bitmapConverter.obtain(width, height)
        }.getOrElse {
            // A failed conversion is rethrown with its cause, so measure never returns a partial
            // measurement.
            throw IllegalStateException("Failed to convert imageProxy to bitmap", it)
        }

        val (averageColor, averageLuminance) = BitmapLuminance.getAverageColorAndLuminance(bitmap)
        // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six digits. For example,
        // 0xFF0000FF becomes "#0000FF".
        return FrameMeasurement(exposure, averageLuminance.toFloat(), "#%06X".format(Locale.ROOT, 0xFFFFFF and averageColor))
    }
}
