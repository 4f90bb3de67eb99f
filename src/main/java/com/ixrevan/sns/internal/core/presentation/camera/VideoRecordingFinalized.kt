package com.ixrevan.sns.internal.core.presentation.camera

/**
 * Video recording finalized
 *
 * @param result video recording result
 */
internal data class VideoRecordingFinalized(
    val result: VideoRecordingResult
) : CameraEvent
