/*
 * Suspending wrapper that calls startCapture on the given camera view model.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class StartCaptureLambda(private val owner: CameraViewModel) {

    suspend fun invoke() = owner.startCapture()
}
