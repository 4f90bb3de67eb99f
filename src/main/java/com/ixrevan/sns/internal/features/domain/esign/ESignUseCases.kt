package com.ixrevan.sns.internal.features.domain.esign

import com.ixrevan.sns.internal.features.data.model.esign.ESignConfirmRequest
import com.ixrevan.sns.internal.features.data.model.esign.ESignDocumentResponse
import com.ixrevan.sns.internal.features.data.model.esign.ESignRequest
import com.ixrevan.sns.internal.features.data.model.esign.ESignSubmitRequest
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import retrofit2.HttpException
import java.io.File

// The e-sign step's calls to the server: each returns the session as the server has it after.

private suspend fun <T> call(repository: ApplicantRepository, block: suspend ApplicantInfoRepository.(String) -> T): Result<T> =
    runCatching { (repository as ApplicantInfoRepository).let { it.block(it.loadApplicant().id) } }

/** Starts (or resumes) the applicant's e-sign session. */
internal class ESignUseCase {
    suspend fun execute(repository: ApplicantRepository): Result<ESignDocumentResponse> =
        call(repository) { service.initEsign(it) }
}

/** Asks for a code to sign with (again, for a resend). */
internal class OtpUseCase {
    suspend fun execute(repository: ApplicantRepository, documentId: String?): Result<ESignDocumentResponse> =
        call(repository) { service.requestEsign(it, ESignRequest(documentId)) }

    /** Signs with [code]. */
    suspend fun confirm(repository: ApplicantRepository, code: String): Result<ESignDocumentResponse> =
        call(repository) { service.confirmEsign(it, ESignConfirmRequest(code)) }
}

/** Sends the data that the applicant provided for the documents. */
internal class StatusUseCase {
    suspend fun execute(repository: ApplicantRepository, request: ESignSubmitRequest): Result<ESignDocumentResponse> =
        call(repository) { service.provideEsignData(it, request) }
}

/** Accepts the documents' agreements (their ids). */
internal class AgreementUseCase {
    suspend fun execute(repository: ApplicantRepository, ids: List<String>): Result<Unit> =
        call(repository) { fetchAgreement(ids); Unit }
}

/** Downloads a document to sign (a resource of the applicant) into [tempDir] under [fileName]. */
internal class FileDownloadUseCase {
    suspend fun download(tempDir: File, applicantRepository: ApplicantRepository, moduleResultDocumentId: Int, fileName: String): Result<File> =
        runCatching {
            val response = (applicantRepository as ApplicantInfoRepository).resourceApi.getApplicantImage(moduleResultDocumentId)
            val body = response.body()?.takeIf { response.isSuccessful } ?: throw HttpException(response)
            tempDir.mkdirs()
            File(tempDir, fileName).also { file -> body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } } }
        }
}
