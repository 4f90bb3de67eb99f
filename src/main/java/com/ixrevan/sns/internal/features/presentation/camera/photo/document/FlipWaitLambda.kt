/*
 * Logs, waits 3000 ms for the document flip, runs the optional callback, then clears
 * isWaitingForDocFlip.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.delay

private suspend fun FlipWaitLambda(onDone: (() -> Unit)?, owner: CameraViewModel) {
    AppLogger.d("DocCapture", "waiting for doc flip ... ", null)
    delay(3000L)
    onDone?.invoke()
    owner.isWaitingForDocFlip = false
}
