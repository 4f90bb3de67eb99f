/*
 * Ends a capture: it clears isCapturing, applies ResetCameraStateAction through updateState, and
 * then sets the switch's visibility to enabled.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.CoroutineScope

internal class UpdateLoadingStateAction(
    private val viewModel: CameraViewModel,
    private val enabled: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isCapturing = false
        viewModel.updateState(block = ResetCameraStateAction())
        // Copies the whole current state and changes only switch.visible, then writes
        // uiState.value directly rather than through updateState.
        viewModel.uiState.value = viewModel.currentState().let { it.copy(switch = it.switch.copy(visible = enabled)) }
    }
}
