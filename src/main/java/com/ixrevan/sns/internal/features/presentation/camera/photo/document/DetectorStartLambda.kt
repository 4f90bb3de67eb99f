package com.ixrevan.sns.internal.features.presentation.camera.photo.document

class DetectorStartLambda(
    val presenter: CameraCaptureViewModel
) {
    suspend operator fun invoke() {
        // Suspends until runDetection returns.
        presenter.runDetection()
    }
}
