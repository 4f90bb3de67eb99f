/*
 * Shows a localized failure result sheet with a dismiss action over the documents view.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ConfirmationFailureLambda(
    private val viewModel: ESignViewModel
) : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState {
        val view = state.view
        // The failure sheet is only shown on top of the documents view.
        val documentsView = view as? DocumentsView ?: return state.copy(view)
        // The key formats to sns_confirmation_result_esign_failure_title.
        val title = viewModel.getString(String.format("sns_confirmation_result_%s_failure_title", "esign"))
        val dismiss = viewModel.getString("sns_alert_action_dismiss")
        // The sheet goes inside a copy of the documents view, so that view's other values carry
        // through.
        return state.copy(documentsView.copy(ResultBottomSheet(null, title, false, dismiss)))
    }
}
