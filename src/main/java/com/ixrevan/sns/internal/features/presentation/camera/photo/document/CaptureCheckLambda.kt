/*
 * Suspending helper that only forwards to the view model's captureCheck.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

private suspend fun CaptureCheckLambda(owner: CameraViewModel) {
    owner.captureCheck()
}
