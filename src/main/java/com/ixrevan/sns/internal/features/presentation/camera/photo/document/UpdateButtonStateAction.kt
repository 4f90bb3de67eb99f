/*
 * Reduces a ViewState so the button shows only while activeUpload is null; any active upload hides
 * it.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class UpdateButtonStateAction(private val viewModel: CameraViewModel) : suspend (ViewState) -> ViewState {
    override suspend fun invoke(state: ViewState): ViewState {
        return state.copy(isButtonVisible = viewModel.activeUpload == null)
    }
}
