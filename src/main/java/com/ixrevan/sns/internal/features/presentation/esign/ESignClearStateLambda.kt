/*
 * Ends loading by returning a copy of the state with isLoading false; all other fields are kept.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ESignClearStateLambda : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState = state.copy(
        isLoading = false
    )

}
