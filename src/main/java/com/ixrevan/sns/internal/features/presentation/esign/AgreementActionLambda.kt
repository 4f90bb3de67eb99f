/*
 * Turns any e-sign view state into the agreement step by pairing the fixed AgreementAction view
 * with a localized continue label.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.core.analytics.Screen

/**
 * Builds the agreement screen state; the incoming state is not used.
 */
internal class AgreementActionLambda(
    private val viewModel: ESignViewModel
) : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState {
        val agreementAction = AgreementAction
        val buttonText = viewModel.getString("sns_esign_agreement_action_continue")
        // The last-agreement-item flag is read from the view model on each call, and analytics use
        // an empty parameter map.
        return SNSESignViewState(
            agreementAction,
            buttonText,
            viewModel.isLastAgreementItemVisible,
            Analytics(Screen.ESignAgreementScreen, emptyMap()),
            false
        )
    }
}
