/*
 * Returns a copy of the state with the overlay shown.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class ShowOverlayLambda {
    suspend operator fun invoke(state: ViewState): ViewState {
        return state.copy(showOverlay = true)
    }
}
