package com.ixrevan.sns.internal.features.presentation.verification2.email

internal class UpdateMessageAction(
    private val viewModel: EmailViewModel
) {

    /**
     * Replaces whatever validation state is set with an informational message.
     */
    suspend operator fun invoke(message: CharSequence) {
        viewModel.validationState.value = InformationalMessage(message)
    }
}
