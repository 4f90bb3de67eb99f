package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.remote.response.CodeResponse
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository2

/**
 * Asks the server to send a confirmation code to an identifier (an email or a phone number) of
 * the applicant; the reply carries the confirmation's id, the code length and the resend timeout.
 */
internal class ApplicantRepositoryUseCase(
    private val applicantRepository: ApplicantRepository,
) {
    suspend fun requestCode(type: String, identifier: String): Result<CodeResponse> = try {
        Result.success((applicantRepository as ApplicantRepository2).requestIdentifierConfirmation(identifier, type))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
