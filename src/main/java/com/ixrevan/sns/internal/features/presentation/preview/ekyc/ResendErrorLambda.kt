package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.core.common.ErrorMessages

internal class ResendErrorLambda(
    private val viewModel: EkycViewModel,
    private val exception: Exception
) : suspend (EkycViewState) -> EkycViewState {

    override suspend fun invoke(state: EkycViewState): EkycViewState {
        val otpConfirm = viewModel.currentOtpConfirm()
        val confirmationResponse = viewModel.confirmation
        val description = ErrorMessages.getErrorMessage(exception, viewModel.getStrings())
        // Ignores the incoming state and rebuilds from currentOtpConfirm, keeping the viewmodel's
        // confirmation and resetting secondsRemaining to 0.
        return otpConfirm.copy(
            action = viewModel.getString("sns_confirmation_code_action_resend"),
            description = description,
            secondsRemaining = 0L,
            confirmationResponse = confirmationResponse
        )
    }
}
