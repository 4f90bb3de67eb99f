/*
 * Fetches applicant info for a confirmation step and passes the response to applyConfirmation. If
 * the request fails with an exception, the state becomes the resend-error screen, and other
 * throwables go to handleError.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.ConfirmationRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.ConfirmationStep
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepositoryImpl
import com.ixrevan.sns.internal.features.presentation.preview.handleError
import kotlin.coroutines.cancellation.CancellationException

internal class FetchApplicantLambda(
    private val viewModel: EkycViewModel,
    private val stepId: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Without a confirmation code or an applicant id, the method returns with no request and
        // no state change.
        val code = viewModel.confirmation?.code ?: return
        val applicantId = viewModel.getApplicant()?.id ?: return
        try {
            // If the repository source is not an ApplicantRepositoryImpl, the cast throws
            // ClassCastException. That is caught below as an Exception.
            val response = (viewModel.applicantInfoRepository.source as ApplicantRepositoryImpl).service
                .fetchApplicantInfo(
                    applicantId, code,
                    ConfirmationRequest(step = ConfirmationStep(stepId))
                )
            viewModel.applyConfirmation(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.updateState(transform = ResendErrorLambda(viewModel, e))
        } catch (e: Throwable) {
            handleError(viewModel, e)
        }
    }
}
