/*
 * Suspending wrapper that calls resumeCapture on the given camera view model.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class ResumeCaptureLambda(private val owner: CameraViewModel) {

    suspend fun invoke() = owner.resumeCapture()
}
