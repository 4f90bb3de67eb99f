/*
 * Returns a copy with button enablement recomputed and loading cleared; other fields are
 * unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal fun ESignViewModel.viewStateLambda(viewState: SNSESignViewState): SNSESignViewState {
    return viewState.copy(
        buttonEnabled = isButtonEnabled(),
        isLoading = false,
    )
}
