/*
 * Records an applicant's agreement by keeping the one already on the model or fetching a new one
 * for the image ids. It stores the result in the dynamic repository's applicant keeper, then calls
 * updateDataFlow. Any exception is logged and mapped by ErrorMapper into a failure.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.CompanyApplicantData
import com.ixrevan.sns.internal.features.data.model.common.PersonalApplicantData
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository2
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.logTag

internal class AcceptAgreementUseCase(
    dependencies: CoreDependencies
) {

    private val agreementRepository: CommonDataSource = dependencies.commonDataSource.value

    private val dynamicRepository: DynamicRepository = dependencies.dynamicRepository.value

    /**
     * A null agreement triggers a fetch even when force is false; otherwise imageIds go unused.
     */
    suspend fun acceptAgreement(applicantRepository: ApplicantRepository, model: ApplicantData, imageIds: List<String>, force: Boolean): Result<Unit> {
        return try {
            // An existing agreement is kept unless a new one is forced
            val data = if (model.agreement != null && !force) model else {
                // A repository that is not an ApplicantRepository2 makes this cast throw into the
                // catch.
                val agreement = (applicantRepository as ApplicantRepository2).fetchAgreement(imageIds)
                // With no else branch, these two cases must cover every ApplicantData kind, so a
                // new kind needs its own copy here.
                when (model) {
                    is PersonalApplicantData -> model.copy(agreement = agreement)
                    is CompanyApplicantData -> model.copy(agreement = agreement)
                }
            }
            val repository = dynamicRepository
            // The keeper is updated before updateDataFlow is called, so the refresh follows the
            // stored change.
            repository.applicantKeeper.update(data)
            repository.updateDataFlow()
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(this.logTag(), "Error during agreement acceptance", e)
            Result.failure(ErrorMapper.map(agreementRepository, e))
        }
    }
}
