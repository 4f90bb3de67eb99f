package com.ixrevan.sns.internal.features.presentation.verification2.code

import com.ixrevan.sns.internal.core.common.ErrorMessages
import com.ixrevan.sns.internal.log.AppLogger

// Checks the entered code and shows an error message on failure
internal object CheckCodeCoroutine {

    /**
     * The progress indicator is hidden on screen, while the check and the messages go through
     * viewModel.
     */
    public suspend fun CheckCodeCoroutine(
        screen: ConfirmationCodeViewModel,
        viewModel: ConfirmationCodeViewModel,
        challenge: String,
        code: String,
    ) {
        try {
            // Clear previous message state and check the code
            viewModel.messageState.value = null
            val result = viewModel.repository.fetch(challenge, code)
            result.onSuccess { pending ->
                viewModel.handleStatus(pending)
            }
            // This runs only when the result holds a failure, so it never runs together with the
            // success branch.
            result.exceptionOrNull()?.let { throwable ->
                AppLogger.e("OtpInputViewModel", "Check code error", throwable)
                // Checked before the message is shown, so a critical error is handled even if the
                // message step fails.
                viewModel.checkThrowableIsCritical(throwable)
                val errorMsg = ErrorMessages.getErrorMessage(throwable, viewModel.getStrings())
                viewModel.showTemporaryMessage(errorMsg)
            }
        } finally {
            // Always hide progress, on success as well as on failure
            screen.showProgress(false)
        }
    }
}
