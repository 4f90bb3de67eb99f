/*
 * Returns a copy of the state with the overlay shown, as ShowOverlayLambda does.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class ShowOverlayStateLambda {
    suspend operator fun invoke(state: ViewState): ViewState {
        return state.copy(showOverlay = true)
    }
}
