/*
 * Uploads a video selfie capture through the applicant repository, as a DocumentProcessor whose
 * repositories come from the core dependencies. Only runDocumentStepWithResult uploads;
 * runDocumentStep throws UnsupportedOperationException. The upload sends the capture's file under
 * its id doc type and sub type, with the spoken phrase as a header and the country as metadata.
 * The returned meta is wrapped in a single UploadResult.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.common.asJsonString
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.IdDocSetTypes
import com.ixrevan.sns.internal.features.data.repository.applicant.RepositoryDefaults

internal class VideoSelfieUploader(
    coreDependencies: CoreDependencies,
) : DocumentProcessor(
    commonDataSource = coreDependencies.vCommonRepository.value,
    applicantRepository = coreDependencies.vApplicantRepository.value
        // the settings repository is resolved here as well
        .also { coreDependencies.vSettingsRepository.value },
    dynamicRepository = coreDependencies.vDynamicRepository.value
) {

    override suspend fun runDocumentStep(
        capture: ProcessCaptureContinuation,
        applicantConfig: ApplicantData,
        flowStepName: String,
    ): List<UploadResult> {
        val selfie = capture as VideoSelfieCapture
        throw UnsupportedOperationException("Not yet implemented and never will")
    }

    override suspend fun runDocumentStepWithResult(
        capture: ProcessCaptureContinuation,
        applicantConfig: ApplicantData,
        flowStepName: String,
    ): List<UploadResult> {
        // The cast throws ClassCastException for any other capture type.
        return uploadVideoSelfie(capture as VideoSelfieCapture, applicantConfig, flowStepName)
    }

    private suspend fun uploadVideoSelfie(
        capture: VideoSelfieCapture,
        applicantConfig: ApplicantData,
        flowStepName: String
    ): List<UploadResult> {

        // Takes the sub type of the first applicant document matching the capture's type, falling
        // back to the default set type when none matches or its sub type is null.
        val documentSubType = applicantConfig.documentsOfType(capture.document.type)
            .firstOrNull()
            ?.documentSubType ?: IdDocSetTypes.Default.value

        // The phrase goes in as its JSON string form rather than as raw text.
        val headers = mapOf("X-Video-Selfie-Phrase" to capture.phrase.asJsonString())
        // The step's type is the id doc type; flowStepName holds the country that processInternal resolved.
        val meta = RepositoryDefaults.submitWithDefaults(
            applicantRepository,
            capture.document.type.value,
            capture.file,
            documentSubType,
            metadata = mapOf("country" to flowStepName),
            additionalHeaders = headers
        )
        // The first UploadResult argument is left null; only the submit result is carried.
        return listOf(
            UploadResult(
                null,
                meta,
            )
        )
    }

}
