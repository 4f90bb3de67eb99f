/*
 * Swaps the documents bottom sheet for a progress entry that carries the view model's localized
 * downloading hint.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ESignDocumentDownloadLambda(private val viewModel: ESignViewModel) : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState {
        val viewState = state.view
        // A view that is not a DocumentsView comes back unchanged, so this step does nothing
        // outside the documents screen.
        val data = state.view as? DocumentsView ?: return state.copy(view = viewState)
        // Replace the documents progress with a "downloading" indicator
        return state.copy(
            view = data.copy(
                bottomSheet = DocumentsProgress(
                    viewModel.getString("sns_esign_documents_hint_downloading"),
                    null,
                    true,
                    null
                )
            )
        )
    }

}
