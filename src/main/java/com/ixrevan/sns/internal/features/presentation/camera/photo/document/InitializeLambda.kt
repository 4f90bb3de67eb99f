/*
 * Suspending wrapper that forwards initialization to the camera view model.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class InitializeLambda (
    private val viewModel: CameraViewModel
) {
    suspend operator fun invoke() {
        viewModel.initialize()
    }
}
