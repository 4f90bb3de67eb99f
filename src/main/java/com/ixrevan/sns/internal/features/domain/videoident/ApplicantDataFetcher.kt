/*
 * Fetches applicant data from the service API and wraps it in a Result. Any Exception thrown
 * becomes a failure built by mapError with the error-handling data source.
 */
package com.ixrevan.sns.internal.features.domain.videoident

import com.ixrevan.sns.internal.core.domain.base.mapError
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

internal class ApplicantDataFetcher(
    private val applicantRepository: ApplicantInfoRepository,
    private val errorHandler: CommonDataSource
) {

    suspend fun fetchApplicantData() = try {
        Result.success(applicantRepository.service.api.applicantData())
    } catch (e: Exception) {
        Result.failure(mapError(errorHandler, e))
    }
}
