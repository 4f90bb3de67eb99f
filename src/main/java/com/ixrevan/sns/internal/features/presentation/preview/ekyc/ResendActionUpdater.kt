/*
 * Sets the resend button to the plain resend action text, first building a fresh OtpConfirm if the
 * current state is another kind.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal class ResendActionUpdater(
    private val viewModel: EkycViewModel
) : suspend (EkycState) -> OtpConfirm {
    override suspend operator fun invoke(current: EkycState): OtpConfirm {
        val resolved = current as? OtpConfirm ?: viewModel.buildOtpConfirm()
        return resolved.copy(
            buttonResendCode = viewModel.getString("sns_confirmation_code_action_resend")
        )
    }
}
