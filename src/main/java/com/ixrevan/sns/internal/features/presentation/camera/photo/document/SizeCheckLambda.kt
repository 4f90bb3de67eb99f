package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * Marks the view model as processing and publishes the current state, enabled,
 * with the hint computed for a small-size detection result.
 */
internal val SizeCheckLambda: suspend CameraViewModel.() -> Unit = {
    processing = true
    uiState.value = currentState().copy(
        enabled = true,
        autoCaptureHint = checkDetection(CheckDetectionResult(false, CheckDetectionResult.SizeCheckResult.SMALL, false), false),
    )
}
