package com.ixrevan.sns.internal.core.domain.facedetector

import android.graphics.Bitmap
import android.util.Size

/**
 * What a [FaceDetector] made of one frame; [bitmap] is the frame.
 */
internal sealed class FaceDetectionResult {
    abstract val bitmap: Bitmap

    data class NoFace(override val bitmap: Bitmap) : FaceDetectionResult()

    data class MultipleFaces(override val bitmap: Bitmap) : FaceDetectionResult()

    /** One face, but its centre is outside the tracking rectangle. */
    data class FaceNotCentered(override val bitmap: Bitmap) : FaceDetectionResult()

    /** One face inside the tracking rectangle; [trackSize] is its box in frame pixels. */
    data class FaceDetected(override val bitmap: Bitmap, val trackSize: Size) : FaceDetectionResult()
}
