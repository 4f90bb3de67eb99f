/*
 * Reads the preview's current bitmap on the main thread, then hands it with the controller's
 * exposure to the image processor. Nothing is processed if the preview yields no bitmap or no
 * processor is set.
 */
package com.ixrevan.sns.internal.core.presentation.camera

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CaptureBitmapContinuation(private val controller: CameraController) {

    suspend operator fun invoke() {
        val bitmap: Bitmap? = withContext(Dispatchers.Main) {
            PreviewBitmapContinuation(controller)()
        }
        if (bitmap != null) {
            controller.imageProcessor?.let { processor ->
                processor.process(bitmap, controller.exposure())
            }
        }
    }
}
