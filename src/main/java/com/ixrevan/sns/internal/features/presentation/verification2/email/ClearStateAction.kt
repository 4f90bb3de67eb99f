package com.ixrevan.sns.internal.features.presentation.verification2.email

internal class ClearStateAction(
    private val viewModel: EmailViewModel
) {

    /**
     * Sets validationState to null, removing any shown message.
     */
    suspend operator fun invoke(code: String) {
        viewModel.validationState.value = null
    }
}
