/*
 * Copies the state with isLoading turned off and the other fields left as given.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ClearLoadingLambda : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState =
        state.copy(isLoading = false)
}
