/*
 * Suspending callback that forwards each received capture step to the fragment's updateState.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class StateUpdateLambda(private val owner: DocumentCaptureFragment) {

    suspend fun invoke(state: CaptureStep) {
        owner.updateState(state)
    }
}
