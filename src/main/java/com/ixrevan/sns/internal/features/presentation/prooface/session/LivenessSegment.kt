/*
 * Carries one captured face frame with its track size, status text and debug flag for enqueueing.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import android.util.Size

internal data class LivenessSegment(
    val bitmap: Bitmap,
    val trackSize: Size,
    val faceStatus: String,
    val isDebug: Boolean,
)
