/*
 * Resets any state to EkycIdleState, ignoring the input entirely.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal class EkycNoopLambda : suspend (EkycState) -> EkycState
{
    override suspend fun invoke(state: EkycState): EkycState
    {
        return EkycIdleState
    }
}
