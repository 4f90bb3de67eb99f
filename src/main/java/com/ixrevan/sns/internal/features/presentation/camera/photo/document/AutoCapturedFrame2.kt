/*
 * Pairs a captured bitmap with its FrameQuality, so CaptureAndSendFrameAction can pass both to
 * processFrame.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap

internal data class AutoCapturedFrame(
    val frame: Bitmap,
    val quality: FrameQuality
)
