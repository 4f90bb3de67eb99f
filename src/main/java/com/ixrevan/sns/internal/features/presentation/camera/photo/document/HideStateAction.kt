/*
 * Reduces a ViewState by hiding the button and clearing upload; copy keeps every other field as it
 * was.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class HideStateAction() : suspend (ViewState) -> ViewState {
    override suspend fun invoke(state: ViewState): ViewState {
        return state.copy(isButtonVisible = false, upload = null)
    }
}
