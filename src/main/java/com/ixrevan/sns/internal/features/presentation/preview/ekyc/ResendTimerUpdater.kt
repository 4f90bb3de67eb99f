/*
 * Turns a state into an OtpConfirm for one countdown tick, storing the remaining seconds and the
 * label built from them; other states are replaced by a freshly built OtpConfirm.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal class ResendTimerUpdater(
    private val viewModel: EkycViewModel,
    private val seconds: Long
) : suspend (EkycState) -> OtpConfirm {
    override suspend operator fun invoke(current: EkycState): OtpConfirm {
        val resolved = current as? OtpConfirm ?: viewModel.buildOtpConfirm()
        return resolved.copy(
            buttonResendCode = viewModel.buildResendLabel(seconds),
            secondsRemaining = seconds
        )
    }
}
