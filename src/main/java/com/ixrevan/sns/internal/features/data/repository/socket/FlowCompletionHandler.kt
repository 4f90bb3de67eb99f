/*
 * Runs when the shared socket flow completes, normally or after a caught error. It cancels the
 * dynamic repository's pending fetch job and then marks the connection DISCONNECTED.
 */
package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

import kotlinx.coroutines.flow.FlowCollector

internal class FlowCompletionHandler(private val repository: WebSocketRepositoryImpl) {
    suspend operator fun invoke(collector: FlowCollector<SocketEvent>, error: Throwable?) {
        (repository.dynamicRepository as DynamicRepository).fetchJob?.cancel()
        repository.updateConnectionState(WebSocketRepository.ConnectionState.DISCONNECTED, "socket flow completed")
    }
}
