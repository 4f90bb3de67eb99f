/*
 * Clears the view model's inputState; the input argument is not read.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

internal class ResetInputLambda(
    private val viewModel: PhoneVerificationViewModel
) {

    suspend operator fun invoke(input: PhoneInput?) {
        with(viewModel) {
            inputState.value = null
        }
    }
}
