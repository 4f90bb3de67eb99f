/*
 * Passes one camera frame and the controller's current exposure to the image processor, or does
 * nothing when no processor is set.
 */
package com.ixrevan.sns.internal.core.presentation.camera

import androidx.camera.core.ImageProxy

internal class CaptureFrameContinuation(
    private val controller: CameraController,
    private val image: ImageProxy
) {

    suspend operator fun invoke() {
        controller.imageProcessor?.let { processor ->
            processor.process(image, controller.exposure())
        }
    }
}
