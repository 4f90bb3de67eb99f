/*
 * Requests a new code through the use case and records the outcome on the host view model. On
 * success with an id, it registers a resend deadline with the countdown keeper and stores a
 * CodeRequested attempt on the router. On failure, it stores a CodeRequestFailed attempt and
 * passes a FailedCodeState to the host. Progress is hidden in every case.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code

import com.ixrevan.sns.internal.core.common.ErrorMessages
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequestFailed
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequested
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel
import com.ixrevan.sns.internal.log.AppLogger
import java.util.concurrent.TimeUnit

// Requests a new code and updates the host state with the result
internal object RequestCodeCoroutine {

    public suspend fun RequestCodeCoroutine(
        screen: ConfirmationCodeViewModel,
        viewModel: ConfirmationCodeViewModel,
        challenge: String,
        code: String,
    ) {
        try {
            val result = viewModel.useCase.requestCode(challenge, code)
            // A success whose id is null stores neither a countdown nor an attempt.
            result.onSuccess { response ->
                response.id?.let { id ->
                    val length = response.codeLength ?: 6
                    // Resend becomes available after the returned delay in seconds, 60 by default
                    val endTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(response.resendTimeout ?: 60L)
                    // If the host is not a VerificationHostViewModel, this cast throws, and the
                    // finally block still hides progress.
                    val verificationData = (viewModel.host as VerificationHostViewModel).countdownKeeper
                    // For example, a resendTimeout of 30 gives a deadline of now plus 30000 ms.
                    verificationData.addCountdown(code, endTime)
                    (viewModel.host as VerificationHostViewModel).router.latestAttempt =
                        CodeRequested(code, id, length)
                }
            }
            result.exceptionOrNull()?.let { throwable ->
                AppLogger.e("OtpInputViewModel", "Request code error", throwable)
                viewModel.checkThrowableIsCritical(throwable)
                val errorMsg = ErrorMessages.getErrorMessage(throwable, viewModel.getStrings())
                val host = viewModel.host as VerificationHostViewModel
                // The failed attempt is stored before the host handles the failure state.
                host.router.latestAttempt = CodeRequestFailed(code, errorMsg)
                host.handleCodeResult(FailedCodeState(throwable))
            }
        } finally {
            // Always hide progress
            screen.showProgress(false)
        }
    }
}
