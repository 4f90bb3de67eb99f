/*
 * Decides whether NFC document reading can be used for a DocConfig. Three checks run in order: the
 * NFC module is enabled, the device reports NFC capability, and the module reports capability. The
 * first failing check picks an MRTDError, which is reported to the backend with the config's
 * applicant, document type and country before false is returned.
 */
package com.ixrevan.sns.internal.features.domain.mrtd

import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.MRTDError

internal class MrtdAvailabilityChecker(coreDependencies: CoreDependencies) {

    private val deviceChecker = NfcAvailability(coreDependencies)

    private val errorReporter = MrtdErrorReporter(coreDependencies)

    suspend fun checkAvailability(docConfig: DocConfig): Boolean {
        // Order matters: a disabled module is reported as ModuleNotFound even when NFC hardware is
        // also missing, because the later checks are never reached.
        val error = when {
            !deviceChecker.moduleEnabled.value -> MRTDError.ModuleNotFound
            !NfcAvailability.hasNfcCapability(deviceChecker.capabilityProvider()) -> MRTDError.HardwareUnavailable
            !deviceChecker.hasCapability.value -> MRTDError.ModuleMisconfigured
            else -> null
        } ?: return true

        // The report result is ignored: NFC is unavailable whether or not reporting failed.
        errorReporter.reportError(
            applicantId = docConfig.applicantId,
            docType = docConfig.idDocType,
            countryCode = docConfig.country,
            error = error,
        )

        return false
    }

}
