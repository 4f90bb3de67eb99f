/*
 * Requests a CodeResponse for a questionnaire id and answer id through the constructor's applicant
 * repository, cast to ApplicantRepository2. Unlike the other use cases, this one returns a caught
 * exception unchanged as the failure, with no ErrorMapper step.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.remote.response.CodeResponse
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository2

internal class GetDataUseCase(
    private val applicantRepository: ApplicantRepository,
) {

    suspend fun fetch(questionnaireId: String, answerId: String): Result<CodeResponse> {
        return try {
            val code = (applicantRepository as ApplicantRepository2).requestCode(questionnaireId, answerId)
            Result.success(code)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
