/*
 * Works like the resend-error transform, except that submitResponse comes from the caller,
 * possibly null, rather than from the view model's stored confirmation.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.core.common.ErrorMessages
import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse

internal class ResendErrorWithResponseLambda(
    private val viewModel: EkycViewModel,
    private val exception: Exception,
    private val confirmationResponse: ConfirmationResponse?
) : suspend (EkycState) -> EkycState {

    /**
     * The incoming state is unused. The result is derived from currentOtpConfirm, with the error
     * text taken from the exception and the remaining seconds set to zero.
     */
    override suspend fun invoke(state: EkycState): EkycState {
        val otpConfirm = viewModel.currentOtpConfirm()
        val description = ErrorMessages.getErrorMessage(exception, viewModel.getStrings())
        return otpConfirm.copy(
            buttonResendCode = viewModel.getString("sns_confirmation_code_action_resend"),
            error = description,
            secondsRemaining = 0L,
            submitResponse = confirmationResponse
        )
    }
}
