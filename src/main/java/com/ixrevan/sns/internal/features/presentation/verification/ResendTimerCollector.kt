/*
 * Maps each countdown value into a VerifyCode state for the code-entry screen. Title, subtitle,
 * code length, identifier and step id are copied from the step data.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import kotlinx.coroutines.flow.FlowCollector

internal class ResendTimerCollector(
    private val collector: FlowCollector<VerifyCode>,
    private val fallbackText: String,
    private val state: VerifyCodeStepData,
    private val viewModel: VerificationViewModel
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        // While a value is present, the formatted timer is shown and the timer message is null.
        // Once the value is null, fallbackText is shown instead, so only one of the two is set.
        collector.emit(
            VerifyCode(
                title = state.title,
                subtitle = state.subtitle,
                resendDescription = value?.let { timerValue ->
                    viewModel.formatTimer(timerValue)
                },
                resendCodeTimerMessage = if (value == null) fallbackText else null,
                verificationCodeLength = state.verificationCodeLength,
                resendActionText = viewModel.resendButtonState,
                identifier = state.identifier,
                stepId = state.stepId
            )
        )
    }
}
