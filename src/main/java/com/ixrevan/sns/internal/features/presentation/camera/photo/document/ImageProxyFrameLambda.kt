/*
 * Converts one camera frame to a bitmap and hands it to BitmapFrameLambda on the main thread. The
 * fragment's frameBusy flag lets only one frame be handled at a time, and frames that arrive while
 * it is set are dropped. The flag is cleared when conversion fails, and after handling even if
 * handling throws.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.toBitmap
import com.ixrevan.sns.internal.core.presentation.camera.Exposure
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageProxyFrameLambda(
    private val owner: DocumentCaptureFragment,
    private val imageProxy: ImageProxy,
    private val cameraConfig: Exposure,
) {

    suspend operator fun invoke() {
        if (owner.frameBusy) {
            if (SNSCore.isDebug) {
                AppLogger.d("DocCapture", "skipped frame", null)
            }
            return
        }

        owner.frameBusy = true

        imageProxy.toBitmap { width, height ->
            owner.createBitmap(width, height)
        }.onFailure {
            owner.frameBusy = false
            AppLogger.d("DocCapture", "failed to convert imageProxy to bitmap", it)
        }.onSuccess {
            try {
                withContext(Dispatchers.Main) { BitmapFrameLambda(owner, it)() }
            } finally {
                owner.frameBusy = false
            }
        }
    }
}
