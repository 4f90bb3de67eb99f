package com.ixrevan.sns.internal.features.presentation.prooface.session

internal class EmitUnitAction(
    private val viewModel: ImageGatheringSession
) {

    suspend operator fun invoke() {
        // Emits null as a bare signal on faceBitmapState; no bitmap is passed.
        viewModel.faceBitmapState.emit(null)
    }
}
