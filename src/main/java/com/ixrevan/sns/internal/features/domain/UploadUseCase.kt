package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.remote.ServiceLogResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.UploadRequest
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

/**
 * Sends a payment source's info once its files are uploaded: to the applicant action's route in an
 * action flow, else to the applicant's.
 */
internal class UploadUseCase(
    private val applicantInfoRepository: ApplicantInfoRepository,
    private val dynamicRepository: DynamicDataRepository,
) {
    suspend operator fun invoke(request: UploadRequest): Result<ServiceLogResponse> = runCatching {
        val api = applicantInfoRepository.api
        if ((dynamicRepository as? DynamicRepository)?.state?.value?.isActionFlow == true) api.postPaymentSourceInfo(request)
        else api.postApplicantsPaymentSourceInfo(request)
    }
}

/** The payment source's info sender, as the upload screen names it. */
internal typealias UploadDocumentsInteractor = UploadUseCase
