package com.ixrevan.sns.internal.features.presentation.prooface.utils

import com.ixrevan.sns.internal.log.AppLogger

/**
 * The liveness session's debug log.
 */
internal object ProofaceLogger {
    fun log(message: String) = AppLogger.d("Prooface", message, null)
}

internal fun logDebug(message: String) = ProofaceLogger.log(message)
