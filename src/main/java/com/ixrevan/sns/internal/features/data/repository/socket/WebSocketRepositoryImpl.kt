package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.log.AppLogger

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.serialization.json.Json

internal class WebSocketRepositoryImpl(
    internal val dynamicRepository: DynamicRepository,
    internal val settings: SettingsAdapter,
    internal val json: Json,
    private val socketMessages: Flow<String>,
) : WebSocketRepository {

    /**
     * Owns the shared upstream collection, so the socket outlives any single listener while
     * sharing is active.
     */
    private var job = SupervisorJob()
    private val scope = CoroutineScope(job)

    // Raw socket messages are decoded into events, dispatched and shared between all listeners
    private val socketFlow = flow<SocketEvent> {
        socketMessages.collect(StringToEventCollector(this, this@WebSocketRepositoryImpl))
    }.onEach {
        SocketEventHandler(this@WebSocketRepositoryImpl)(it)
    }.onStart {
        OnStartCollector(this@WebSocketRepositoryImpl)(this)
    }.catch {
        FlowErrorHandler()(this, it)
    }.onCompletion {
        FlowCompletionHandler(this@WebSocketRepositoryImpl)(this, it)
    }.shareIn(
        scope = scope,
        started = SharingStarted.WhileSubscribed(5000, 0),
        replay = 1
    )

    /**
     * Counts active listenEvents collectors. It is changed only by SubscribedLogger and
     * UnsubscribedLogger.
     */
    internal val subscriberCount = AtomicInteger(0)

    override val connectionState = MutableStateFlow(WebSocketRepository.ConnectionState.DISCONNECTED)

    private enum class State {
        DEFAULT, CONNECTED, DISCONNECTING, DISCONNECTED;

        val isDisconnected: Boolean
            get() = this == DISCONNECTED
    }

    /**
     * topic is used only in the subscribe and unsubscribe logs, not to filter events.
     */
    override fun <T : SocketEvent> listenEvents(topic: String): Flow<T> = socketFlow
        .onStart {
            SubscribedLogger(this@WebSocketRepositoryImpl, topic)(this)
        }.onCompletion {
            UnsubscribedLogger(this@WebSocketRepositoryImpl, topic)(this, it)
        }
        .mapNotNull { it as? T }

    override fun updateConnectionState(newState: WebSocketRepository.ConnectionState, source: String) {
        // Setting the same state again skips the update and the log.
        if (connectionState.value != newState) {
            connectionState.value = newState
            AppLogger.d("WebSocketRepository", "connectionState changed to $newState : $source", null)
        }
        // The error state is forwarded only while DynamicRepository already holds a fetch error.
        // Otherwise only connectionState changes.
        if (dynamicRepository.fetchError.value == null) return

        dynamicRepository.updateErrorState(isError = (newState == WebSocketRepository.ConnectionState.DISCONNECTED))
    }

    override fun updateErrorState(isError: Boolean) {
        // An error first forces DISCONNECTED, which may forward the error once. The flag is then
        // forwarded again here.
        if(isError) updateConnectionState(newState = WebSocketRepository.ConnectionState.DISCONNECTED, source = "updateErrorState")
        dynamicRepository.updateErrorState(isError)
    }
}
