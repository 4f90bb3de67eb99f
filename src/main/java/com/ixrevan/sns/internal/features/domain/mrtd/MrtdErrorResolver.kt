/*
 * Turns NFC unavailability into a typed MrtdUnknownError, but only for documents whose applicant
 * data marks NFC as required. It runs the same three ordered checks as MrtdAvailabilityChecker,
 * refreshes the applicant through the dynamic repository to read the document's nfcRequirement,
 * and reports the error through MrtdErrorReporter. A null result means NFC is usable, the document
 * does not require it, or the applicant data could not be loaded.
 */
package com.ixrevan.sns.internal.features.domain.mrtd

import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.MRTDError
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepositoryImpl
import com.ixrevan.sns.internal.log.AppLogger

internal class MrtdErrorResolver(coreDependencies: CoreDependencies) {

    private val dynamicStore = coreDependencies.dynamicRepository.value

    private val deviceChecker = NfcAvailability(coreDependencies)

    private val errorReporter = MrtdErrorReporter(coreDependencies)

    suspend fun resolve(
        document: Document,
        applicantId: String,
    ): MrtdUnknownError? {
        // When all checks pass, null is returned before any applicant refresh is made.
        val error = when {
            !deviceChecker.moduleEnabled.value -> MRTDError.ModuleNotFound
            !NfcAvailability.hasNfcCapability(deviceChecker.capabilityProvider()) -> MRTDError.HardwareUnavailable
            !deviceChecker.hasCapability.value -> MRTDError.ModuleMisconfigured
            else -> null
        } ?: return null

        // A failed refresh gives null data, which leaves nfcRequirement null and leads to a null
        // result.
        val applicantData = (dynamicStore as DynamicRepositoryImpl).refreshApplicant(false).successValueOrNull()
        val nfcRequirement = applicantData?.documentOf(document.type)?.nfcRequirement

        // Only documents that require NFC produce an error
        if (nfcRequirement.equals("required", true)) {
            AppLogger.d("SumSubNfc", "NFC required but unavailable, docType=${document.type}")
            // Document type and country are sent as null here, unlike the reports made by
            // MrtdAvailabilityChecker.
            val result = errorReporter.reportError(
                applicantId = applicantId,
                docType = null,
                countryCode = null,
                error = error,
            )
            // Null when the report succeeded; otherwise the reporting exception becomes the
            // returned error's cause.
            val extras = result.exceptionOrNull()
            // The checks above only produce these three errors; any other MRTDError value would
            // map to UnknownMrtdError.
            return when (error) {
                MRTDError.ModuleNotFound -> ModuleNotFoundError(cause = extras)
                MRTDError.HardwareUnavailable -> HardwareUnavailableError(cause = extras)
                MRTDError.ModuleMisconfigured -> ModuleMisconfiguredError(cause = extras)
                else -> UnknownMrtdError(cause = extras)
            }
        }

        return null
    }
}
