/*
 * Waits two seconds, then clears the view model's capture state, passing null.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.delay

internal class DelayedClearLambda(private val owner: CameraViewModel) {

    suspend fun invoke() {
        delay(2000L)
        owner.clearCaptureState(null)
    }
}
