/*
 * Logs errors raised while building screen state, passing both the exception message and the
 * throwable to AppLogger at error level.
 */
package com.ixrevan.sns.internal.features.presentation.consent

import com.ixrevan.sns.internal.log.AppLogger

internal class StateErrorHandler {

    fun handle(error: Throwable) {
        AppLogger.e(
            tag = "SNSAgreementSelectorViewModel",
            message = "Error building state: ${error.message}",
            throwable = error,
        )
    }
}
