/*
 * Returns a copy of the camera state with metadata processing marked as finished.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

private fun CameraState.updateCameraState() : CameraState {
    return copy(metadataProcessingInProgress = false)
}
