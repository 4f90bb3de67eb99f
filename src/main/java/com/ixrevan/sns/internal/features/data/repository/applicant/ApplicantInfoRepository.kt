package com.ixrevan.sns.internal.features.data.repository.applicant

import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchResult
import com.ixrevan.sns.internal.features.data.model.common.remote.response.DocumentItemMapper

/**
 * Builds document fetch results from PoA step settings.
 */
internal class ApplicantInfoRepository constructor(
    private val service: ApplicantDataSource,
) {
    /**
     * Requires service to be an ApplicantDataSourceImpl; any other implementation throws
     * ClassCastException. A null item or items stays null, and mapValues keeps every key.
     */
    suspend fun fetchApplicantInfo(id: String?): DocumentFetchResult {
        return (service as ApplicantDataSourceImpl).api.getPoaStepSettings(id).let {
            DocumentFetchResult(
                it.item?.let(DocumentItemMapper::toFetchItem),
                it.items?.mapValues { DocumentItemMapper.toFetchItem(it.value) }
            )
        }
    }
}
