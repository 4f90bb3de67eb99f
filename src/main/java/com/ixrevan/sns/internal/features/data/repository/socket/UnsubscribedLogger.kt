/*
 * Runs from onCompletion of a listener's flow, whether it ends normally, fails or is cancelled. It
 * decrements the shared subscriber counter and logs the new count.
 */
package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.log.AppLogger

import kotlinx.coroutines.flow.FlowCollector

internal class UnsubscribedLogger(private val repository: WebSocketRepositoryImpl, private val topic: String) {
    suspend operator fun invoke(collector: FlowCollector<SocketEvent>, error: Throwable?) {
        // With two listeners, the first to stop logs active=1.
        AppLogger.d("WebSocketRepository", "unsubscribed: $topic, active=${repository.subscriberCount.decrementAndGet()}", null)
    }
}
