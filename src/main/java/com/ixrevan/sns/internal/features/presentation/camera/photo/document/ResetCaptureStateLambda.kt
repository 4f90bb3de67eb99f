/*
 * Returns a copy of the state with the overlay hidden, as ClearCaptureStateLambda does.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class ResetCaptureStateLambda {
    suspend operator fun invoke(state: ViewState): ViewState {
        return state.copy(showOverlay = false)
    }
}
