/*
 * Calls the applicant API's skipLocationInfo endpoint and, when the response status is 1, adds the
 * document's type to the shared DocumentTypeCollector. registerType reports its outcome as a
 * Result instead of throwing: any other status becomes SNSException.Unknown, and exceptions other
 * than cancellation are converted by ErrorMapper using the common data source.
 */
package com.ixrevan.sns.internal.features.domain.geo

import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantApi
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.presentation.main.DocumentTypeCollector
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal class DocumentTypeRegistrar(
    private val document: Document,
    private val applicantRepository: ApplicantInfoRepository,
    private val commonRepository: CommonDataSource,
    private val documentTypes: DocumentTypeCollector,
) {
    suspend fun registerType(): Result<Unit> = try {
        // The cast expects the repository's data source to be an ApplicantApi; any other
        // implementation throws ClassCastException, which the catch turns into a mapped failure.
        val response = (applicantRepository.dataSource as ApplicantApi).service.skipLocationInfo()
        if (response.status == 1) {
            // The type is added only on status 1, so a rejected call leaves the collector
            // unchanged.
            documentTypes.add(document.type)
            Result.success(Unit)
        } else {
            Result.failure(SNSException.Unknown())
        }
    } catch (e: Exception) {
        // Rethrow cancellation instead of reporting it as a failure
        currentCoroutineContext().ensureActive()
        Result.failure(ErrorMapper.map(commonRepository, e))
    }
}
