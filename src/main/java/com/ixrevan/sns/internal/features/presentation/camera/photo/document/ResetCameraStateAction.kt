/*
 * Reduces a CameraState by marking the camera ready and turning auto-capture on, with other fields
 * copied unchanged; UpdateLoadingStateAction applies it.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

internal class ResetCameraStateAction() : suspend (CameraState) -> CameraState {
    override suspend fun invoke(state: CameraState): CameraState {
        return state.copy(isCameraReady = true, isAutoCapture = true)
    }
}
