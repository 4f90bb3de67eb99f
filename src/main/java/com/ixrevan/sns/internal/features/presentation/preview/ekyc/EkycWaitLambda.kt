package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse

internal class EkycWaitLambda(private val presenter: EkycViewModel, private val request: ConfirmationResponse?) : suspend (EkycViewState) -> EkycViewState
{
    override suspend fun invoke(state: EkycViewState): EkycViewState
    {
        // Reuse the current code-entry state if there is one
        val otp = (state as? OtpConfirm) ?: presenter.buildOtpConfirm()
        // This is the resend text for a 60-second wait.
        val resendText = presenter.resendText(60L)
        // Passing null clears any error the previous code-entry state carried.
        return OtpConfirm.copyOf(otp, resendText, null, 0L, request, 27)
    }
}
