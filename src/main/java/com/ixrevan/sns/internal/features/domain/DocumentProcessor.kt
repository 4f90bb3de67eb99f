/*
 * Loads the applicant, settles on a country, pre-processes stored images for the requested
 * document type, then hands off to one of two abstract step methods chosen by
 * continuation.withResult. The step's list is wrapped in Success. Any Exception from loading or
 * from the step is turned into Failure through ErrorMapper. Subclasses supply both step methods
 * and may override processInternal and preProcessDocuments.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.base.BaseUseCase
import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.Failure
import com.ixrevan.sns.internal.features.data.model.common.Success
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags

internal abstract class DocumentProcessor(
    commonDataSource: CommonDataSource,
    protected val applicantRepository: ApplicantRepository,
    private val dynamicRepository: DynamicRepository,
) : BaseUseCase(
    commonDataSource
) {

    /**
     * Step used when continuation.withResult is false; receives the already-resolved applicant and
     * country.
     */
    abstract suspend fun runDocumentStep(
        continuation: ProcessCaptureContinuation,
        applicant: ApplicantData,
        country: String,
    ): List<*>

    /**
     * Step used when continuation.withResult is true; gets the same arguments as runDocumentStep.
     */
    abstract suspend fun runDocumentStepWithResult(
        continuation: ProcessCaptureContinuation,
        applicant: ApplicantData,
        country: String,
    ): List<*>

    open suspend fun processInternal(
        continuation: ProcessCaptureContinuation,
    ): Any {
        return try {
            val applicant = dynamicRepository.getApplicantInfo(true)

            val documents = applicant.requiredIdDocs().documents
            // Country precedence is continuation.country, then the first required document with a
            // non-empty country, then applicant.defaultCountry(), then DEFAULT_COUNTRY. For
            // example, with no continuation country and documents whose countries are "" and
            // "FRA", the result is "FRA".
            val country =
                continuation.country ?: documents.firstOrNull { !it.country.isNullOrEmpty() }?.country
                ?: applicant.defaultCountry() ?: DEFAULT_COUNTRY

            // Its own errors are logged and swallowed, so pre-processing can never turn the result
            // into Failure.
            preProcessDocuments(documents, continuation)

            val items = if (continuation.withResult) {
                runDocumentStepWithResult(continuation, applicant, country)
            } else {
                runDocumentStep(continuation, applicant, country)
            }

            Success(items)
        } catch (e: Exception) {
            // Covers exceptions from getApplicantInfo, requiredIdDocs and either step alike.
            Failure(ErrorMapper.map(commonDataSource, e))
        }
    }

    open suspend fun preProcessDocuments(
        documents: List<Document>,
        continuation: ProcessCaptureContinuation,
    ) {
        runCatching {
            // Only the first document with a matching type is used; with no match nothing is
            // pre-processed. Each image id goes through toInt(), so a non-numeric id throws inside
            // runCatching and the remaining ids are skipped.
            val document = documents.find { it.type == continuation.document.type }
            document?.result?.imageIds.orEmpty().forEach {
                applicantRepository.preProcess(it.toInt())
            }
        }.onFailure {
            AppLogger.e(LogTags.tag(this), "Pre process error", it)
        }
    }

    companion object {
        private const val DEFAULT_COUNTRY = "ATA"
    }

}
