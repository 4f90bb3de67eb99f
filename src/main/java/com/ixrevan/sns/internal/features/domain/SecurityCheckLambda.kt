/*
 * Reports whether the device looks rooted. It ORs several independent checks held in the checker's
 * common repository: a root-detection config, a four-flag file and package check, an extra
 * detector, and a binary or Magisk check. invoke runs these off the caller's thread on the
 * checker's dispatcher.
 */
package com.ixrevan.sns.internal.features.domain

import kotlinx.coroutines.runInterruptible

internal class SecurityCheckLambda(private val checker: LoggingInitializer) {

    /**
     * runInterruptible lets coroutine cancellation interrupt the thread that runs these checks.
     */
    suspend operator fun invoke() = runInterruptible(checker.dispatcher) {
        hasSecurityIssues(checker)
    }

    companion object {
        // Any of the independent root checks reporting a hit counts as a security issue.
        fun hasSecurityIssues(checker: LoggingInitializer): Boolean {
            val isRooted = checker.commonRepository.rootDetection.config.value.isRooted()
            val sentryRootCheckResult = checker.commonRepository.sentryRootCheck.result.value
            val sentryRootStatus = (sentryRootCheckResult.testKeys || sentryRootCheckResult.rootFiles || sentryRootCheckResult.suExists || sentryRootCheckResult.rootPackages)
                    || checker.commonRepository.extraRootCheck.isDetected()
            val rootResult = checker.commonRepository.binaryRootCheck.lazyResult.value
            return isRooted || sentryRootStatus || (rootResult.binary || rootResult.magisk)
        }
    }
}
