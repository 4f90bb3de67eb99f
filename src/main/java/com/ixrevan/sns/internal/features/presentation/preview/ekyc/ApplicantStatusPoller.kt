/*
 * Repeatedly asks the view model for the applicant's status until the calling coroutine scope is
 * cancelled, waiting for the view model to be prepared before the first request.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.StatusRequestBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ApplicantStatusPoller(
    private val viewModel: EkycViewModel,
    private val applicantId: String,
    private val flowId: String
) {
    // Requests the status every 5 seconds while the scope is active.
    suspend fun CoroutineScope.poll() {
        viewModel.awaitViewModelPrepared()
        // isActive reads the receiver scope, so cancelling that scope ends the loop after the
        // current request or delay.
        while (isActive) {
            val applicantRequest = ApplicantRequest(StatusRequestBody = StatusRequestBody())
            viewModel.fetchStatus(applicantId, flowId, applicantRequest)
            delay(5_000)
        }
    }
}
