package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse

/**
 * Moves to the code-entry state after a submission, storing the response and clearing any error.
 */
internal class EkycWaitLambda(private val presenter: EkycViewModel, private val request: ConfirmationResponse?) : suspend (EkycState) -> EkycState
{
    override suspend fun invoke(state: EkycState): EkycState
    {
        // Reuse the current code-entry state if there is one
        val otp = (state as? OtpConfirm) ?: presenter.buildOtpConfirm()
        val resendText = presenter.buildResendLabel(60L)
        // error = null clears a message left by EkycCodeErrorLambda, which writes the same fields.
        return otp.copy(buttonResendCode = resendText, error = null, secondsRemaining = 0L, submitResponse = request)
    }
}
