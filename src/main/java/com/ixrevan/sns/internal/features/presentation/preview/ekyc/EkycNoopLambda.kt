package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal class EkycNoopLambda : suspend (EkycViewState) -> EkycViewState
{
    override suspend fun invoke(state: EkycViewState): EkycViewState
    {
        // Whatever state comes in is dropped, and this always returns EkycIdleState.
        return EkycIdleState
    }
}
