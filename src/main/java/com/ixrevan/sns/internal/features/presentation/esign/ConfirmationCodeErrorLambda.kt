/*
 * Swaps the view for a confirmation-code error that holds the OTP destination, the OTP type and a
 * localized invalid-code message.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ConfirmationCodeErrorLambda(
    private val viewModel: ESignViewModel
) : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState {
        // Without a status response, destination and type are null, but the message is still
        // loaded.
        val statusResponse = viewModel.statusResponse
        val destination = statusResponse?.destination
        val otpType = statusResponse?.otpInfo?.otpType
        val error = viewModel.getString("sns_confirmation_code_isNotValid")
        return state.copy(ConfirmationCodeError(destination, otpType, error))
    }
}
