package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap
import com.ixrevan.sns.internal.ml.core.DetectionResult
import com.ixrevan.sns.internal.ml.core.EmptyDetectionResult
import com.ixrevan.sns.internal.ml.core.detect

/**
 * Runs the view model's bad-photo detector on one bitmap; the result is never null.
 */
internal class BadPhotoCheckLambda(
    private val viewModel: CameraViewModel,
    private val bitmap: Bitmap
) {
    // Without a detector, or when it yields nothing, an empty result is returned.
    suspend operator fun invoke(): DetectionResult {
        // With no detector set, the bitmap is never examined.
        val detector = viewModel.badPhotosDetector ?: return EmptyDetectionResult()
        return detector.detect(bitmap) ?: EmptyDetectionResult()
    }
}
