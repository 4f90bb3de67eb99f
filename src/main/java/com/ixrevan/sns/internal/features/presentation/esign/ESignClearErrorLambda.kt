/*
 * Returns a copy of the state with isLoading set to true and every other field unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ESignClearErrorLambda : suspend (SNSESignViewState) -> SNSESignViewState {
    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState = state.copy(
        isLoading = true
    )
}
