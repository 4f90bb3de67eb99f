/*
 * Carries one frame's quality check: a nullable score, whether the frame was autocaptured, and a
 * low and a high threshold, printed under the label PhotoQualityResult.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal data class FrameQuality(
    val checkScore: Float?,
    val isAutocaptured: Boolean,
    val lowThreshold: Float,
    val highThreshold: Float,
) {
    override fun toString(): String {
        return "PhotoQualityResult(checkScore=$checkScore, isAutocaptured=$isAutocaptured, lowThreshold=$lowThreshold, highThreshold=$highThreshold)"
    }
}
