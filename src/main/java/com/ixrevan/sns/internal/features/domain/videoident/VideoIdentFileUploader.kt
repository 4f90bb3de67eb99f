/*
 * Uploads a File as a document for an applicant and returns the resulting DocumentMeta in a
 * Result. Before uploading, it reloads the applicant from the dynamic repository so it can pick a
 * country when none is given. It then hands the file to the service's uploadDocument. A null
 * response becomes an Unknown failure, and any thrown Exception is passed through mapError.
 */
package com.ixrevan.sns.internal.features.domain.videoident

import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.domain.base.mapError
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

import java.io.File

internal class VideoIdentFileUploader(
    private val errorHandler: CommonDataSource,
    private val applicantRepository: ApplicantInfoRepository,
    private val dynamicRepository: DynamicRepository
) {

    suspend fun uploadVideoIdentFile(documentType: DocumentType, applicantId: String, idDocSetType: IdentitySide, country: String?, file: File): Result<DocumentMeta> = try {

        // The cast throws ClassCastException if refreshApplicant returns another type, and the
        // catch below handles it. This uploader passes false; the stream uploader passes true.
        val applicant = dynamicRepository.refreshApplicant(false) as ApplicantData

        // Only documents with a non-empty country count. For example, with country null and
        // document countries null then "DEU", the upload uses "DEU".
        val documents = applicant.documents().list

        // Given country, else the first document's country, else the applicant's default, else "ATA"
        val country = country
            ?: documents.firstOrNull { !it.country.isNullOrEmpty() }?.country
            ?: applicant.defaultCountry()
            ?: "ATA"

        val response = applicantRepository.service.uploadDocument(country, file, applicantId, idDocSetType, emptyMap(), documentType, null)

        // A null response is wrapped directly as Unknown, without going through mapError.
        if (response != null) Result.success(response)
        else Result.failure(SNSException.Unknown())

    } catch (e: Exception) {
        Result.failure(mapError(errorHandler, e))
    }
}
