/*
 * Suspending wrapper that calls stopCapture on the given camera view model.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class StopCaptureLambda(private val owner: CameraViewModel) {

    suspend fun invoke() = owner.stopCapture()
}
