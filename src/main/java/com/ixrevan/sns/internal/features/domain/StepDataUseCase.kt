/*
 * Builds a StepData for a named step from two sources: applicant info from the dynamic repository,
 * and step content fetched by name through the applicant info repository's API service. The caught
 * exception is returned unchanged as the failure.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.ApplicantSnapshot
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantApi
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource

internal class StepDataUseCase(
    dependencies: CoreDependencies
) {

    private val applicantRepository: ApplicantInfoRepository = dependencies.applicantInfoRepository

    private val dynamicRepository: DynamicRepository = dependencies.dynamicRepository

    suspend fun execute(name: String): Result<StepData> {
        return try {
            // This runs first, so if it throws, the step fetch is never made.
            val applicantInfo = (dynamicRepository as DynamicDataSource).getApplicantInfo(false)
            val applicantType = applicantInfo.applicantType()
            // The snapshot pairs the applicant type with the applicant info taken from the same
            // getApplicantInfo result.
            Result.success(
                StepData(
                    stepName = name,
                    stepData = (applicantRepository.dataSource as ApplicantApi).service.fetch(name),
                    snapshot = ApplicantSnapshot(
                        applicantType,
                        applicantInfo.applicantInfo()
                    )
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
