package com.ixrevan.sns.internal.core.presentation.camera

import java.io.File

/**
 * Video recording has been started
 *
 * @param file video file
 */
data class VideoRecordingStarted(
    val file: File
) : CameraEvent
