package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LoggerType
import com.ixrevan.sns.internal.log.tagFor
import kotlinx.coroutines.CoroutineScope

internal class ImageDecodeErrorLogger(private val error: Throwable) {

    /**
     * Sends the decode failure only to the KIBANA logger, tagged from the caller's coroutine
     * scope.
     */
    fun log(coroutineScope: CoroutineScope) {
        AppLogger.logger(listOf(LoggerType.KIBANA))
            .e(coroutineScope.tagFor(), "Can't decode image", error)
    }
}
