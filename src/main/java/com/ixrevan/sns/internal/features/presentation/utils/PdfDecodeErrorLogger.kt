/*
 * Keeps a PDF decoding failure and, when log is called, sends it as an error through the
 * KIBANA-only logger, tagged by the caller's coroutine scope.
 */
package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LoggerType
import com.ixrevan.sns.internal.log.logTag
import kotlinx.coroutines.CoroutineScope

internal class PdfDecodeErrorLogger(private val error: Throwable) {

    fun log(coroutineScope: CoroutineScope) {
        AppLogger.withTypes(listOf(LoggerType.KIBANA))
            .e(coroutineScope.logTag(), "Can't decode PDF", error)
    }
}
