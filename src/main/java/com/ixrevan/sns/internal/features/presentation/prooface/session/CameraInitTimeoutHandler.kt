/*
 * Turns a coroutine timeout during camera preview setup into a logged CameraInitException that
 * wraps it, and rethrows any other error unchanged, so a call never returns normally.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.TimeoutCancellationException

internal class CameraInitTimeoutHandler {
    suspend operator fun invoke(error: Throwable) {
        if (error is TimeoutCancellationException) {
            AppLogger.d("Prooface", "ImageGathering phase: Camera preview init timeout.", error)
            throw CameraInitException(error)
        } else {
            throw error
        }
    }
}
