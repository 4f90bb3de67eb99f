/*
 * Returns a copy of the camera state with the take-photo and gallery buttons hidden.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

internal class ClearStateLambda {
    suspend operator fun invoke(state: CameraState) = state.copy(
        takePhotoButtonVisible = false,
        galleryButtonVisible = false
    )
}
