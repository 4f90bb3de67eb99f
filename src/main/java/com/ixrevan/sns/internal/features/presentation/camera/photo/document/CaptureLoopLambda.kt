/*
 * Runs one capture-loop step on the view model.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class CaptureLoopLambda(private val viewModel: CameraViewModel) {
    suspend operator fun invoke() {
        when {
            // A set capture source has its frame processed; otherwise the next capture is
            // requested.
            viewModel.captureSource != null -> viewModel.processCaptureFrame()
            else                            -> viewModel.captureNext()
        }
    }
}
