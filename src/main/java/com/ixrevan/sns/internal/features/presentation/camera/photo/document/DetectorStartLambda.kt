/*
 * Suspending callable that asks the view model to start detection.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class DetectorStartLambda(
    val presenter: CameraViewModel
) {
    suspend operator fun invoke() {
        presenter.startDetection()
    }
}
