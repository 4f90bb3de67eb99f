/*
 * Confirms a step by id through the applicant repository passed in on each call, and returns
 * Result.success(Unit) or a failure that ErrorMapper builds from the held CommonDataSource and the
 * caught exception. A repository that is not an ApplicantRepository2 fails the cast and also ends
 * as a failure.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository2
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

internal class ConfirmActionUseCase(
    private val repository: CommonDataSource,
) {

    suspend fun confirm(stepId: String, applicantRepository: ApplicantRepository): Result<Unit> {
        return try {
            (applicantRepository as ApplicantRepository2).confirm(stepId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(ErrorMapper.map(repository, e))
        }
    }
}
