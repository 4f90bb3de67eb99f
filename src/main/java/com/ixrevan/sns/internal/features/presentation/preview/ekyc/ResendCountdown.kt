/*
 * Updates the resend timer once per second from 60 down to 0 inclusive, 61 ticks, then switches
 * the button to the resend action.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import kotlinx.coroutines.delay

internal class ResendCountdown(
    private val viewModel: EkycViewModel
) {
    suspend fun execute() {
        for (sec in 60L downTo 0) {
            viewModel.updateState(ResendTimerUpdater(viewModel, sec))
            delay(1000)
        }
        viewModel.updateState(ResendActionUpdater(viewModel))
    }
}
