/*
 * Contract of the socket repository: typed event streams, an observable connected or disconnected
 * state, and setters for connection and error state.
 */
package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal interface WebSocketRepository {
    /**
     * Each returned flow emits only events of type T and drops the rest; topic appears only in log
     * messages.
     */
    fun <T : SocketEvent> listenEvents(topic: String): Flow<T>

    val connectionState: StateFlow<ConnectionState>

    fun updateConnectionState(newState: ConnectionState, source: String)

    fun updateErrorState(isError: Boolean)

    enum class ConnectionState {
        CONNECTED, DISCONNECTED
    }
}
