/*
 * Puts the camera screen into auto-capture mode: it sets the flag, hides both buttons and rebuilds
 * the view state, then publishes it with an auto switch and an initial hint.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class UpdateAutoCaptureLambda(
    private val viewModel: CameraViewModel
) {
    suspend operator fun invoke() {
        with(viewModel) {
            autoCaptureEnabled = true
            updateState(block = { ClearStateLambda()(it) })
            // The current state is read before the new one is prepared
            val state = uiState
            val currentState = state.value
            val newState = prepareViewState()
            // The switch comes from the old state, so its other settings carry over, with auto
            // mode forced on and visible.
            val switch = currentState.switch.copy(auto = true, visible = true)
            // The starting hint is built from a negative detection with a SMALL size check.
            val autoCaptureHint = createAutoCaptureHint(
                CheckDetectionResult(
                    false,
                    CheckDetectionResult.SizeCheckResult.SMALL,
                    false
                ),
                false
            )
            state.value = newState.copy(switch = switch, autoCaptureHint = autoCaptureHint)
        }
    }
}
