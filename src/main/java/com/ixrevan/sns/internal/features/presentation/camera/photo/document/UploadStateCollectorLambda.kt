/*
 * Forwards each document capture view state to the camera controller's handleState.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class UploadStateCollectorLambda(
    val owner: CameraController
) {
    suspend operator fun invoke(state: DocumentCaptureViewState) {
        owner.handleState(state)
    }
}
