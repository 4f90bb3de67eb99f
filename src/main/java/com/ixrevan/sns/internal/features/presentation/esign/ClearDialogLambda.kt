/*
 * Swaps the view for a new DocumentsView, dropping anything the old one held.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ClearDialogLambda : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState =
        state.copy(DocumentsView())
}
