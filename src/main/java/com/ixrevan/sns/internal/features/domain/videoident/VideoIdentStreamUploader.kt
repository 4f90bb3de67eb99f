/*
 * Uploads an InputStream as a document for an applicant and returns the resulting DocumentMeta in
 * a Result. When no country is given, it reloads the applicant and takes the country from the
 * applicant's documents or the applicant's default. It then passes the stream to the service's
 * uploadDocument. A null response becomes an Unknown failure, and any thrown Exception is passed
 * through mapError.
 */
package com.ixrevan.sns.internal.features.domain.videoident

import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.domain.base.mapError
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

import java.io.InputStream

internal class VideoIdentStreamUploader(
    private val errorHandler: CommonDataSource,
    private val applicantRepository: ApplicantInfoRepository,
    private val dynamicRepository: DynamicRepository
) {

    suspend fun uploadVideoIdent(documentType: DocumentType, applicantId: String, idDocSetType: IdentitySide, country: String?, inputStream: InputStream): Result<DocumentMeta> = try {

        // Unlike the file uploader, this calls refreshApplicant with true. A result that is not
        // ApplicantData fails the cast and is caught below.
        val applicant = dynamicRepository.refreshApplicant(true) as ApplicantData

        // Documents whose country is null or empty are skipped. For example, with countries ""
        // then "FRA", the upload uses "FRA".
        val documents = applicant.documents().list

        // Given country, else the first document's country, else the applicant's default, else "ATA"
        val country = country
            ?: documents.firstOrNull { !it.country.isNullOrEmpty() }?.country
            ?: applicant.defaultCountry()
            ?: "ATA"

        // The stream is passed on as is; this method neither closes nor resets it.
        val response = applicantRepository.service.uploadDocument(country, inputStream, applicantId, idDocSetType, emptyMap(), documentType)

        if (response != null) Result.success(response)
        else Result.failure(SNSException.Unknown())

    } catch (e: Exception) {
        Result.failure(mapError(errorHandler, e))
    }
}
