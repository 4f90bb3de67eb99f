package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * Clears the processing flag and publishes the current state again.
 */
internal val ResetDetectionLambda: suspend CameraViewModel.() -> Unit = {
    processing = false
    uiState.value = currentState()
}
