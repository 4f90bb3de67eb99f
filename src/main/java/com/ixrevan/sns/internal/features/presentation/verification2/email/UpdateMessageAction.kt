/*
 * A suspend function that replaces the view model's validationState with an InformationalMessage
 * holding the given text.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

internal class UpdateMessageAction(
    private val viewModel: EmailViewModel
) : suspend (CharSequence) -> Unit {

    override suspend fun invoke(message: CharSequence) {
        viewModel.validationState.value = InformationalMessage(message)
    }
}
