/*
 * Holds one frame's bitmap, track size, status text and debug flag, and on invoke emits them as a
 * single LivenessSegment into the sender's segment flow.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import android.util.Size

internal class EmitResultLambda(
    private val sender: SegmentSender,
    private val image: Bitmap,
    private val trackSize: Size,
    private val status: String,
    private val isDebug: Boolean,
) {
    suspend operator fun invoke() {
        sender.segmentFlow.emit(LivenessSegment(image, trackSize, status, isDebug))
    }
}
