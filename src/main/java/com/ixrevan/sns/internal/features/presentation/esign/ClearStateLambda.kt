/*
 * Produces a copy of the incoming state in which isLoading is false.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ClearStateLambda : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState =
        state.copy(isLoading = false)
}
