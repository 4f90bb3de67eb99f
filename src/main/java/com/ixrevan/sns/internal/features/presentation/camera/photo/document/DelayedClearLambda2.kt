/*
 * Clears the view model's interruption with null after a two-second delay.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.delay

internal val DelayedClearLambda: suspend CameraViewModel.() -> Unit = {
    delay(2000)
    clearInterruption(null)
}
