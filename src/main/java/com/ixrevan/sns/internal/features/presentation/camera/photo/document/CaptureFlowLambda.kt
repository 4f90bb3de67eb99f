/*
 * Before running the capture flow, this prepares the view state, but only when the view model
 * reports that it needs it.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class CaptureFlowLambda (
    private val viewModel: CameraViewModel
) {
    suspend operator fun invoke() {
        if (viewModel.shouldPrepareViewState()) {
            viewModel.prepareViewState()
        }
        viewModel.runCaptureFlow()
    }
}
