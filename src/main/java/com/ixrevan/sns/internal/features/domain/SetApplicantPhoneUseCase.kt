package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository2
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

/** Saves a phone number to the applicant (the video-ident phone step); errors are mapped as DeleteActionUseCase maps them. */
internal class SetApplicantPhoneUseCase(
    private val repository: CommonDataSource,
    private val applicantRepository: ApplicantRepository
) {
    suspend fun setPhone(phone: String): Result<Unit> {
        return try {
            (applicantRepository as ApplicantRepository2).updatePhone(phone)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(ErrorMapper.map(repository, e))
        }
    }
}
