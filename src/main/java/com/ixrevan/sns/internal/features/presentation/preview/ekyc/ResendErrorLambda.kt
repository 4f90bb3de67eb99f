/*
 * Turns a failed resend into the OTP confirmation state with an error message. It ignores the
 * incoming state and builds on the view model's current OTP confirmation.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.core.common.ErrorMessages

internal class ResendErrorLambda(
    private val viewModel: EkycViewModel,
    private val exception: Exception
) : suspend (EkycState) -> EkycState {

    override suspend fun invoke(state: EkycState): EkycState {
        val otpConfirm = viewModel.currentOtpConfirm()
        val confirmationResponse = viewModel.confirmation
        val description = ErrorMessages.getErrorMessage(exception, viewModel.getStrings())
        // Zero seconds remaining lets the resend button show its label right away. submitResponse
        // takes the view model's current confirmation.
        return otpConfirm.copy(
            buttonResendCode = viewModel.getString("sns_confirmation_code_action_resend"),
            error = description,
            secondsRemaining = 0L,
            submitResponse = confirmationResponse
        )
    }
}
