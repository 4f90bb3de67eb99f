/*
 * Hands one auto-captured frame to the view model: it clears isFrameProcessing, runs processFrame
 * with the bitmap, crop rectangle and quality, and then signals the channel.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.content.Context
import android.graphics.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class CaptureAndSendFrameAction(
    private val viewModel: CameraViewModel,
    private val context: Context,
    private val state: AutoCapturedFrame,
    private val rect: Rect,
    private val channel: Channel<Unit>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isFrameProcessing = false
        viewModel.processFrame(context, state.frame, rect, state.quality)
        // trySend does not suspend, so if the channel cannot take the Unit right now, the signal
        // is dropped instead of waited on.
        channel.trySend(Unit)
    }
}
