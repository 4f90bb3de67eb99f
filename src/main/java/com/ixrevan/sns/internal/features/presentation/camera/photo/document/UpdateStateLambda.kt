/*
 * Derives the next camera state: isEnabled is always false, and while the view model is not
 * started, isRecording becomes true and isPaused false as well.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

private fun UpdateStateLambda(owner: CameraViewModel, state: CameraState): CameraState {
    val nextState = state.copy(isEnabled = false)
    if (!owner.isStarted) {
        return nextState.copy(isRecording = true, isPaused = false)
    } else {
        return nextState
    }
}
