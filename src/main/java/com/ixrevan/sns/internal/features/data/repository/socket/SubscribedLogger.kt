/*
 * Logs a listener subscribing to a topic and increments the shared subscriber counter, which
 * withLiveIfPossible checks to warn when nothing collects the socket.
 */
package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.log.AppLogger

import kotlinx.coroutines.flow.FlowCollector

internal class SubscribedLogger(private val repository: WebSocketRepositoryImpl, private val topic: String) {
    suspend operator fun invoke(collector: FlowCollector<SocketEvent>) {
        // incrementAndGet returns the new count, so the first listener logs active=1.
        AppLogger.d("WebSocketRepository", "subscribed: $topic, active=${repository.subscriberCount.incrementAndGet()}", null)
    }
}
