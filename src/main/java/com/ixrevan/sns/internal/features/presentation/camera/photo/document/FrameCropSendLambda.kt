/*
 * Processes one auto-captured frame, cropped to the given rectangle at its recorded quality, then
 * clears the processing flag and signals the channel.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.content.Context
import android.graphics.Rect

internal class FrameCropSendLambda(
    val presenter: CameraViewModel,
    val context: Context,
    val frame: AutoCapturedFrame,
    val cropRect: Rect,
    val channel: kotlinx.coroutines.channels.Channel<Unit>
) {
    suspend operator fun invoke() {
        presenter.processFrame(context, frame.frame, cropRect, frame.quality)
        // Runs only after processFrame returns, so if it throws, the flag stays set and no signal
        // is sent.
        presenter.isFrameProcessing = false
        channel.trySend(Unit)
    }
}
