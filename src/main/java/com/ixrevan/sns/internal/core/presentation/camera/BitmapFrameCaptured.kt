/*
 * Camera frame event carrying a captured Bitmap with its Exposure.
 */
package com.ixrevan.sns.internal.core.presentation.camera

import android.graphics.Bitmap

internal data class BitmapFrameCaptured(
    val bitmap: Bitmap,
    override val exposure: Exposure,
) : CameraFrameEvent
