/*
 * Runs one call on the applicant repository's service and wraps its return value in a Result; any
 * Exception thrown is turned into a failure by mapError, together with the common data source.
 */
package com.ixrevan.sns.internal.features.domain.videoident

import com.ixrevan.sns.internal.core.domain.base.mapError
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

internal class ApplicantCallUseCase(
    private val applicantRepository: ApplicantInfoRepository,
    private val repository: CommonDataSource
) {

    suspend fun sendRequest() = try {
        Result.success(
            applicantRepository
                .service
                .call()
        )
    } catch (e: Exception) {
        Result.failure(mapError(repository, e))
    }
}
