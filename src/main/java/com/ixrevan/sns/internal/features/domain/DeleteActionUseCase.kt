/*
 * Deletes a step by id through the applicant repository fixed at construction, unlike
 * ConfirmActionUseCase, which takes one per call. Exceptions, including a failed cast to
 * ApplicantRepository2, become failures that ErrorMapper maps from the held CommonDataSource.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository2
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

internal class DeleteActionUseCase(
    private val repository: CommonDataSource,
    private val applicantRepository: ApplicantRepository
) {

    suspend fun delete(stepId: String): Result<Unit> {
        return try {
            (applicantRepository as ApplicantRepository2).delete(stepId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(ErrorMapper.map(repository, e))
        }
    }
}
