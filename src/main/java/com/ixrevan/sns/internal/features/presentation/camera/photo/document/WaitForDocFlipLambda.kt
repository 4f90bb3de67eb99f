/*
 * Waits three seconds for a document flip, then runs the optional callback and clears the view
 * model's waiting flag.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.delay

internal class WaitForDocFlipLambda(private val callback: (() -> Unit)?, private val viewModel: CameraViewModel) {
    suspend operator fun invoke() {
        AppLogger.d("DocCapture", "waiting for doc flip ... ", null)
        // If the coroutine is cancelled during this delay, the callback never runs and the flag
        // stays set.
        delay(3000L)
        callback?.invoke()
        viewModel.isWaitingForDocFlip = false
    }
}
