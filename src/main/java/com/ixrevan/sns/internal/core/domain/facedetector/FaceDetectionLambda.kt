/*
 * Runs face detection on the constructor's bitmap with the detector held in the shared state, and
 * returns null when the state has no detector.
 */
package com.ixrevan.sns.internal.core.domain.facedetector

import android.graphics.Bitmap
import com.ixrevan.sns.internal.ml.core.DetectionResult
import com.ixrevan.sns.internal.ml.core.DetectorModel

internal class FaceDetectionLambda(
    private val state: FaceDetectionState,
    private val bitmap: Bitmap
) {

    suspend operator fun invoke(): DetectionResult? {
        val detector = state.detector ?: return null

        return DetectorModel.detect(detector, bitmap)
    }
}
