/*
 * Packages one face-detection request as a suspend block over a CoroutineScope; invoking it passes
 * the bitmap, rect and callback to the composite detector.
 */
package com.ixrevan.sns.internal.core.domain.facedetector

import android.graphics.Bitmap
import android.graphics.RectF

import com.ixrevan.sns.internal.log.AppLogger

import kotlinx.coroutines.CoroutineScope

internal class DetectFacesLambda(
    private val detector: CompositeFaceDetector,
    private val bitmap: Bitmap,
    private val rect: RectF,
    private val callback: (FaceDetectionResult) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (detector.isStarted) {
            detector.detect(bitmap, rect, callback)
        } else {
            AppLogger.d("CompositeFaceDetector", "Detector stopped. Skipping.", null)
            // A stopped detector still answers the callback once, with a NoFace result that holds
            // the same bitmap.
            callback(FaceDetectionResult.NoFace(bitmap))
        }

    }

}
