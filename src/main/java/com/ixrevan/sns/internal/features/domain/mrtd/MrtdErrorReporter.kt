/*
 * Sends one MRTD error code to the applicant API, with all NFC session fields null, and turns the
 * outcome into a Result<Unit> whose failures are also logged.
 */
package com.ixrevan.sns.internal.features.domain.mrtd

import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.MRTDError
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantApi
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class MrtdErrorReporter(coreDependencies: CoreDependencies) {

    /**
     * The repository is read once, when the reporter is constructed, and reused for every report.
     */
    private val applicantRepository = coreDependencies.applicantRepository.value

    suspend fun reportError(
        applicantId: String?,
        docType: String?,
        countryCode: String?,
        error: MRTDError,
    ): Result<Unit> = runCatching {
        // NonCancellable lets the report finish even if the caller's coroutine is cancelled
        // midway; the call runs on the IO dispatcher.
        withContext(NonCancellable + Dispatchers.IO) {
            (applicantRepository.dataSource as ApplicantApi).reportMrtdError(
                inspectionId = applicantId,
                docType = docType,
                country = countryCode,
                nfcSessionId = null,
                nfcSessionStartedAt = null,
                nfcSessionFinishedAt = null,
                errorCodes = listOf(error.value),
            )
        }
    }.onFailure {
        // After logging, map {} discards the API's return value, so callers only see success or
        // the exception.
        AppLogger.e("SumSubNfc", "Failed to send MRTD error", it)
    }.map {}
}
