/*
 * Returns a copy of the camera state with only the gallery button hidden.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

internal class ResetCameraStateLambda {
    suspend operator fun invoke(state: CameraState) = state.copy(
        galleryButtonVisible = false
    )
}
