package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.core.presentation.camera.BitmapFrameCaptured
import com.ixrevan.sns.internal.core.presentation.camera.CameraFrameEvent
import com.ixrevan.sns.internal.core.presentation.camera.FrameCaptured
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FrameStateCollector(private val owner: DocumentCaptureFragment) {

    /**
     * Both frame kinds are handed to the fragment on the main thread, since the handlers read
     * fragment fields and preview view sizes. A camera frame is closed once handled (or skipped),
     * so that the camera hands over the next one.
     */
    suspend fun invoke(value: CameraFrameEvent) {
        when (value) {
            is FrameCaptured -> withContext(Dispatchers.Main) { value.image.use { ImageProxyFrameLambda(owner, it, value.exposure)() } }
            is BitmapFrameCaptured -> withContext(Dispatchers.Main) { BitmapFrameLambda(owner, value.bitmap)() }
        }
    }
}
