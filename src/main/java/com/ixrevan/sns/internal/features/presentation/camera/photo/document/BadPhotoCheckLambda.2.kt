package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap
import com.ixrevan.sns.internal.ml.core.DetectionResult
import com.ixrevan.sns.internal.ml.core.EmptyDetectionResult
import com.ixrevan.sns.internal.ml.core.detect

private suspend fun CameraViewModel.checkBadPhoto(bitmap: Bitmap): DetectionResult {
    // Without a badPhotoDetector, callers get an EmptyDetectionResult rather than null.
    return badPhotoDetector?.detect(bitmap) ?: EmptyDetectionResult()
}
