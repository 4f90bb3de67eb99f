/*
 * Builds the code-entry state shown after a rejected code. It ignores the incoming state and
 * starts from a fresh one built by the presenter.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse

internal class EkycCodeErrorLambda(private val presenter: EkycViewModel, private val request: ConfirmationResponse?) : suspend (EkycState) -> EkycState
{
    override suspend fun invoke(state: EkycState): EkycState
    {
        val otp = presenter.buildOtpConfirm()
        // A null string lookup falls back to the fixed text "Unknown error".
        val error = presenter.getString("sns_confirmation_code_isNotValid") ?: "Unknown error"
        val resendText = presenter.getString("sns_confirmation_code_action_resend")
        // Sets the resend label and error, zeroes the countdown, and keeps the failing response on
        // the state.
        return otp.copy(buttonResendCode = resendText, error = error, secondsRemaining = 0L, submitResponse = request)
    }
}
