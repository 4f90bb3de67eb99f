/*
 * Suspending callable that asks the view model to stop detection.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class DetectorStopLambda(
    val presenter: CameraViewModel
) {
    suspend operator fun invoke() {
        presenter.stopDetection()
    }
}
