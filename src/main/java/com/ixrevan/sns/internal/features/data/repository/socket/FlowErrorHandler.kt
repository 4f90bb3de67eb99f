/*
 * Logs the message of an exception caught from the shared socket flow. It does not rethrow, so the
 * flow then completes normally for its collectors.
 */
package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.log.AppLogger

import kotlinx.coroutines.flow.FlowCollector

internal class FlowErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<SocketEvent>, error: Throwable) {
        AppLogger.e("WebSocketRepository", "socket flow exception: ${error.message}", null)
    }
}
