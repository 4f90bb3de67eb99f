/*
 * Adapts the raw text-frame flow to events: each frame string is decoded with the repository's
 * Json into a SocketEvent and emitted downstream in arrival order.
 */
package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent

import kotlinx.coroutines.flow.FlowCollector

internal class StringToEventCollector(
    private val downstream: FlowCollector<SocketEvent>,
    private val repository: WebSocketRepositoryImpl
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        downstream.emit(SocketEvent.fromJson(repository.json, value))
    }
}
