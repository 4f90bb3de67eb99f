/*
 * Submits the entered confirmation code for the applicant's document and sends the server reply,
 * or the failure, back to the presenter. It first cancels any job the presenter holds. It then
 * needs the response, its applicantId, a loaded applicant and that applicant's documentId. If any
 * of these is null, it returns silently with no state change. Otherwise it calls the service on
 * the repository's data source directly.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.StringPayload
import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantDataSourceImpl
import kotlin.coroutines.cancellation.CancellationException

internal class EkycSubmitCoroutine(private val presenter: EkycViewModel, private val request: ConfirmationResponse?, private val comment: CharSequence) : suspend () -> Unit
{
    override suspend fun invoke()
    {
        val job = presenter.job
        if (job != null)
        {
            // Cancellation happens before the null checks, so the earlier job is stopped even when
            // this call returns early.
            job.cancel()
        }
        val confirmationResponse = request
        if (confirmationResponse == null)
        {
            return
        }
        val applicantId = confirmationResponse.applicantId
        if (applicantId == null)
        {
            return
        }
        val applicantData = presenter.loadApplicant()
        if (applicantData == null)
        {
            return
        }
        val documentId = applicantData.documentId
        if (documentId == null)
        {
            return
        }
        try
        {
            val repository = presenter.applicantInfoRepository
            val requestBody = ApplicantRequest(StringPayload(comment.toString()))
            // If the cast fails, the ClassCastException is raised inside the try and ends as an
            // error state like any other Exception.
            val response = (repository.dataSource as ApplicantDataSourceImpl).service.submitCode(documentId, applicantId, requestBody)
            presenter.onConfirmationResponse(response)
        }
        catch (e: CancellationException)
        {
            // Rethrown so that coroutine cancellation propagates instead of showing up as an error
            // state.
            throw e
        }
        catch (e: Exception)
        {
            // Exceptions other than cancellation become an error state. Other Throwables go to handleError instead.
            presenter.updateState(transform = EkycSubmitErrorLambda(presenter, e, request))
        }
        catch (e: Throwable)
        {
            presenter.handleError(e)
        }
    }
}
