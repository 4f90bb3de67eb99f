package com.ixrevan.sns.internal.features.presentation.camera

import kotlinx.coroutines.flow.StateFlow

/** What the capture screen shows of the camera and its buttons. */
internal data class CameraState(
    val isLoading: Boolean = true,
    val isCameraReady: Boolean = false,
    val isEnabled: Boolean = true,
    val isActive: Boolean = true,
    val isCapturing: Boolean = false,
    val isAutoCapture: Boolean = false,
    val isRecording: Boolean = false,
    val isPaused: Boolean = false,
    val takePhotoButtonVisible: Boolean = true,
    val galleryButtonVisible: Boolean = false,
    val metadataProcessingInProgress: Boolean = false,
)

/** The title over the camera. */
internal data class CameraTitleState(val title: String?)

/** A camera screen's title state. */
internal interface CameraViewState {
    val state: StateFlow<CameraTitleState?>
}
