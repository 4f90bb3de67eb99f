/*
 * Pairs the recorded video file with the CameraFrameSource status of that recording.
 */
package com.ixrevan.sns.internal.core.presentation.camera

import java.io.File

internal data class VideoRecordingResult(val file: File, val status: CameraFrameSource)
