/*
 * Stores a message as an Informational in the view model's inputState.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

internal class PublishMessageLambda(
    private val viewModel: PhoneVerificationViewModel
) {

    suspend operator fun invoke(message: CharSequence) {
        with(viewModel) {
            inputState.value = Informational(message)
        }
    }
}
