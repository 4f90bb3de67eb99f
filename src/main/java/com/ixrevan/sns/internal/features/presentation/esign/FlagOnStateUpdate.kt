/*
 * Returns a copy of the e-sign view state with analytics set to null.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class FlagOnStateUpdate : suspend (SNSESignViewState) -> SNSESignViewState {
    override suspend fun invoke(s: SNSESignViewState): SNSESignViewState = s.copy(analytics = null)
}
