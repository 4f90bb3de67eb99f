/*
 * Returns a copy of the camera state with isPaused false and all other fields unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

private fun ResetFrameLambda(state: CameraState): CameraState {
    return state.copy(isPaused = false)
}
