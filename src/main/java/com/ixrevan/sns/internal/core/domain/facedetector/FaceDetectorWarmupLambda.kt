/*
 * Warms up the detector held in the shared state; a Unit result confirms that a warm-up ran,
 * unlike the null case.
 */
package com.ixrevan.sns.internal.core.domain.facedetector

import com.ixrevan.sns.internal.ml.core.DetectorModel

internal class FaceDetectorWarmupLambda(
    private val state: FaceDetectionState
) {

    // Returns null when no detector is available
    suspend operator fun invoke(): Unit? {
        val detector = state.detector ?: return null

        DetectorModel.warmUp(detector)
        return Unit
    }

}
