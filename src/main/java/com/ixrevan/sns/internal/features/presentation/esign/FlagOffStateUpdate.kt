/*
 * Returns an unchanged copy of the e-sign view state.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class FlagOffStateUpdate : suspend (SNSESignViewState) -> SNSESignViewState {
    override suspend fun invoke(s: SNSESignViewState): SNSESignViewState = s.copy()
}
