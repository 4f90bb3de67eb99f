package com.ixrevan.sns.internal.features.presentation.otp

/**
 * Refreshes the resend action text and whether resending is allowed, based on the resend timer.
 */
internal class RefreshStateLambda(private val viewModel: OtpInputViewModel) {

    suspend operator fun invoke(state: OtpInputViewState): OtpInputViewState {
        // Strict less-than: at the exact end millisecond the countdown text still shows and
        // resending stays disabled.
        val text = when (viewModel.resendTimerEndAtMs < System.currentTimeMillis()) {
            true -> viewModel.getString("sns_confirmation_code_action_resend")
            else -> viewModel.getResendCountdownText()
        }
        return state.copy(
            resendText = text,
            resendActionEnabled = viewModel.resendTimerEndAtMs < System.currentTimeMillis()
        )
    }

}
