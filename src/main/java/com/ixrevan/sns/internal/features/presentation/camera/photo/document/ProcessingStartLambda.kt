/*
 * Suspends while the camera view model runs its process step.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

private suspend fun CameraViewModel.startProcessing() {
    process()
}
