/*
 * Suspend state reducer that marks capture as in progress and keeps every other field of the given
 * state.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

internal class StateUpdateCoroutine : suspend (CameraState) -> CameraState {

    override suspend fun invoke(cameraState: CameraState): CameraState = cameraState.copy(isCapturing = true)
}
