package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

internal class ResetCameraStateLambda2 {
    // Only the third flag is cleared; everything else is kept
    suspend operator fun invoke(it: CameraState) = it.copy(isActive = false)
}
