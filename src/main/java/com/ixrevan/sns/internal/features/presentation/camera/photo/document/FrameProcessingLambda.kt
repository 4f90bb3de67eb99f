/*
 * Converts a camera ImageProxy to a bitmap and hands it to processFrame. The frameInProgress flag
 * drops any frame that arrives while an earlier one is still running. The flag is set before
 * conversion and cleared on both the failure path and the success path. The total handling time is
 * then written into a debug text view.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.widget.TextView
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.core.common.ImageUtils
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.updateText
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.log.AppLogger

/**
 * Process frame from camera.
 */
internal val FrameProcessingLambda: suspend CameraController.(imageProxy: ImageProxy, callback: Exposure?) -> Unit = FrameProcessing@{ imageProxy, callback ->
    if (frameInProgress) {
        if (SNSCore.isDebug) {
            AppLogger.d("DocCapture", "skipped frame", null)
        }
        // A skipped frame returns here without converting or processing anything.
        return@FrameProcessing
    }
    frameInProgress = true
    // startAt is taken before conversion, so the displayed time covers conversion and processing
    // together.
    val startAt = System.currentTimeMillis()

        val result = ImageUtils.convertToBitmap(imageProxy) { width, height -> createBitmap(width, height) }
        val errorOrNull = result.exceptionOrNull()
        if (errorOrNull != null) {
            // If the flag were not reset here, every later frame would be skipped.
            frameInProgress = false
            AppLogger.d("DocCapture", "failed to convert imageProxy to bitmap", errorOrNull)
            return@FrameProcessing
        }
        val bitmap = result.getOrThrow()
        processFrame(bitmap)
        frameInProgress = false
        frameHandleView?.findViewById<TextView>(R.id.text3)
            ?.updateText("frame handle: ${CameraController.formatElapsed(System.currentTimeMillis() - startAt)}")
}
