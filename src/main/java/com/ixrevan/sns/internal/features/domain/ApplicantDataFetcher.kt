/*
 * Looks up a settings value for one document from applicant data. It finds the token of the
 * applicant's document with the same type and fetches the applicant info for it. It then picks the
 * variant keyed by the metadata key, or the default value. Any exception comes back as a failed
 * Result instead of being thrown.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchItem
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource

internal class ApplicantDataFetcher(
    private val document: Document,
    private val applicantRepository: ApplicantInfoRepository,
    private val dynamicRepository: DynamicDataSource
) {
    suspend fun fetch(): Result<DocumentFetchItem> {
        return try {
            val info = dynamicRepository.getApplicantInfo(false).run {
                val docType = document.type
                val token = documents().items.find { it.docType == docType }?.token
                val prop = metadata()?.key
                // If no document matches, "-" is passed so the fetch still runs.
                val map = applicantRepository.fetchApplicantInfo(token ?: "-")
                // If there is neither a matching variant nor a default, checkNotNull throws
                // IllegalStateException, which becomes Result.failure.
                checkNotNull(map.variants?.get(prop) ?: map.defaultValue) { "No settings for $docType" }
            }
            Result.success(info)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
