package com.ixrevan.sns.internal.features.presentation.main

internal class FlagUpdateLambda(
    private val enabled: Boolean
) {
    /**
     * Returns a copy with isEnabled set to the captured flag.
     */
    suspend operator fun invoke(configData: WaitForDocFlipLambda): WaitForDocFlipLambda {
        return configData.copy(isEnabled = enabled)
    }
}
