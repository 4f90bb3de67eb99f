/*
 * Returns the preview view's current bitmap, or null when there is no preview view or no bitmap
 * yet.
 */
package com.ixrevan.sns.internal.core.presentation.camera

import android.graphics.Bitmap

internal class PreviewBitmapContinuation(private val controller: CameraController) {

    suspend operator fun invoke(): Bitmap? = controller.previewView?.bitmap
}
