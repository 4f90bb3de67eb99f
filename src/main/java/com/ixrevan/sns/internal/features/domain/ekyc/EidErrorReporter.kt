/*
 * Sends an eID error message for the current applicant under a known confirmation id and returns
 * the server's confirmation response, wrapping any exception in Result.failure.
 */
package com.ixrevan.sns.internal.features.domain.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.EidRequestData
import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource

internal class EidErrorReporter(
    private val confirmationId: String?,
    private val applicantRepository: ApplicantInfoRepository,
    private val dynamicRepository: DynamicDataSource,
) {

    suspend fun reportEidError(msg: String): Result<ConfirmationResponse> = try {
        // A null id throws here, so the failure is returned before any applicant lookup or network
        // call.
        checkNotNull(confirmationId) { "Cannot report eid error as confirmation id is null" }
        // The applicant id is read from the dynamic data source on each report.
        val applicantId = dynamicRepository.getApplicantInfo(false).applicantId()
        val response = applicantRepository.service.reportEid(applicantId, confirmationId, ApplicantRequest(eid = EidRequestData(message = msg)))
        Result.success(response)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
