/*
 * Requests a verification code for one step and flow, and drives the view model's error and
 * progress state around the fetch. It clears any earlier error and shows progress, then on success
 * passes the response to submitResponse. On failure it logs, checks whether the error is critical
 * and shows a localized message. Progress is hidden in both branches.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import com.ixrevan.sns.internal.core.common.ErrorMessages
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.logTag
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class RequestCodeAction(
    private val owner: VerificationViewModel,
    private val errorTag: String,
    private val viewModel: VerificationViewModel,
    private val stepId: String,
    private val flowId: String
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            viewModel.setError(null)
            viewModel.showProgress(true)

            val result = viewModel.getDataUseCase.fetch(stepId, flowId)
            if (result.isSuccess) {
                viewModel.submitResponse(result.getOrThrow())
                viewModel.showProgress(false)
            }

            result.exceptionOrNull()?.let { error ->
                AppLogger.e(viewModel.logTag, "request code error", error)
                viewModel.checkThrowableIsCritical(error)
                viewModel.setError(ErrorMessages.errorMessage(error, viewModel.getStrings()))
                viewModel.showProgress(false)
            }
        } catch (e: CancellationException) {
            // Cancellation is only logged and not rethrown, so it never reaches throwError.
            AppLogger.d(scope.logTag, "CancellationException happened")
        } catch (e: Exception) {
            owner.throwError(e, errorTag)
        }
    }
}
