package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

internal class ResetCameraStateLambda {
    /**
     * Only isLoading is cleared; every other CameraState field is kept.
     */
    suspend operator fun invoke(state: CameraState): CameraState {
        return state.copy(isLoading = false)
    }
}
