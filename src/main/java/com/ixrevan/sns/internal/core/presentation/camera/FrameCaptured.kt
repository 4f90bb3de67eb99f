/*
 * Camera frame event holding a CameraX ImageProxy and its Exposure.
 */
package com.ixrevan.sns.internal.core.presentation.camera

import androidx.camera.core.ImageProxy

data class FrameCaptured(
    val image: ImageProxy,
    override val exposure: Exposure,
) : CameraFrameEvent
