/*
 * Requests the verification status from the service API and returns it as a success only when its
 * status field equals 1. Any other outcome becomes a failure produced by mapError.
 */
package com.ixrevan.sns.internal.features.domain.videoident

import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.domain.base.mapError
import com.ixrevan.sns.internal.features.data.model.common.remote.ServiceLogResponse
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

internal class VerificationStatusFetcher(
    private val applicantRepository: ApplicantInfoRepository,
    private val errorHandler: CommonDataSource
) {

    suspend fun fetchVerificationStatus(): Result<ServiceLogResponse> = try {
        Result.success(
            applicantRepository
                .service
                .api
                .verificationStatus().also {
                    // Only status 1 counts as success
                    if (it.status == null || it.status != 1) throw SNSException.Unknown(Exception("d=${it.detail}, c=${it.code}"))
                }
        )
    } catch (e: Exception) {
        // Catches errors from the API call and also the Unknown thrown by the status check. For
        // example, a status of 2 or null ends up here, with its detail and code in the cause's
        // message.
        Result.failure(mapError(errorHandler, e))
    }
}
