/*
 * Suspending wrapper that starts observation through the camera view model.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class ObserveLambda (
    private val viewModel: CameraViewModel
) {
    suspend operator fun invoke() {
        viewModel.observe()
    }
}
