/*
 * Suspending wrapper that forwards disposal to the camera view model.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class DisposeLambda (
    private val viewModel: CameraViewModel
) {
    suspend operator fun invoke() {
        viewModel.dispose()
    }
}
