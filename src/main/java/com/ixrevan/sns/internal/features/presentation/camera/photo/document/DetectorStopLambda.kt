package com.ixrevan.sns.internal.features.presentation.camera.photo.document

class DetectorStopLambda(
    val presenter: CameraCaptureViewModel
) {
    suspend operator fun invoke() {
        presenter.runDetection()
    }
}
