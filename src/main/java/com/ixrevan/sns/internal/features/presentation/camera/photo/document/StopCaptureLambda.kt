package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * Wraps a suspend call to stopCapture on the given view model.
 */
internal class StopCaptureLambda(private val owner: CameraCaptureViewModel) {

    suspend fun invoke() = owner.stopCapture()
}
