package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.core.domain.AppSettings
import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.features.data.repository.dynamic.ApplicantPollingConfig
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.socket.WebSocketRepository.ConnectionState
import com.ixrevan.sns.internal.features.domain.appdata.ApplicantLoadLambda
import com.ixrevan.sns.internal.log.AppLogger

import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The websocket of the SDK session: it opens {baseUrl}ws/iframe?token= while anything listens,
 * decodes each frame into a [SocketEvent] and acts on it (reload, refresh, updates).
 */
internal class WebSocketRepositoryImpl(
    private val httpClient: OkHttpClient,
    baseUrl: String,
    internal val dynamicRepository: DynamicRepository,
    internal val settings: SettingsAdapter,
    internal val json: Json,
) : WebSocketRepository, SocketEventMarker {

    private val baseUrl = "${baseUrl}ws/iframe?token="
    private val refreshArmed = AtomicBoolean(false)

    // Text frames of the socket, opened on the first collection and closed when it ends
    private val socketMessages: Flow<String> = callbackFlow<String> {
        val listener = object : WebSocketListener() {
            override fun onOpen(
                webSocket: WebSocket,
                response: Response,
            ) {
                socketOpened.set(true)
                updateConnectionState(ConnectionState.CONNECTED, "onOpen")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                AppLogger.d(TAG, "onClosing(code=$code reason='$reason', $webSocket), closing the socket", null)
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                AppLogger.d(TAG, "onClosed(code=$code reason='$reason', $webSocket) , closed", null)
                updateConnectionState(ConnectionState.DISCONNECTED, "onClosed")
                channel.close()
            }

            override fun onMessage(
                webSocket: WebSocket,
                text: String,
            ) {
                // trySend never suspends, which matters because listener callbacks run on OkHttp's
                // thread.
                trySend(text)
            }

            override fun onMessage(
                webSocket: WebSocket,
                bytes: ByteString,
            ) {
                // Binary frames are read as UTF-8 and handled exactly like text frames.
                trySend(bytes.string(StandardCharsets.UTF_8))
            }

            override fun onFailure(
                webSocket: WebSocket,
                t: Throwable,
                response: Response?,
            ) {
                updateConnectionState(ConnectionState.DISCONNECTED, "onFailure")
                // Closing the channel with the failure ends the callbackFlow, which runs awaitClose
                // and then catch and onCompletion.
                channel.close(t)
            }
        }

        // The token is read on every connect, so a new upstream run uses the current
        // token. The base URL is joined directly, so it must end with a slash.
        val url = this@WebSocketRepositoryImpl.baseUrl + settings.token
        AppLogger.d(TAG, "Start websocket connection", null)
        val request = Request.Builder().url(url).build()
        val webSocket = httpClient.newWebSocket(request, listener)
        awaitClose {
            // 1000 is the normal-closure code. close returns false when the socket is
            // already closing, closed or cancelled, for example after onFailure.
            when (webSocket.close(1000, "Flow is closed externally")) {
                true -> AppLogger.d(TAG, "Web socket has been closed successfully", null)
                false -> AppLogger.d(TAG, "Failed to close web socket: awaitClose { webSocket.close() }", null)
            }
        }
    }

    /**
     * Owns the shared upstream collection, so the socket outlives any single listener while
     * sharing is active.
     */
    private var job = SupervisorJob()
    private val scope = CoroutineScope(job)

    // Raw socket messages are decoded into events, dispatched and shared between all listeners;
    // once the socket's flow has ended (a failed connect), the next listener gets it shared anew;
    // once an open socket has ended, the current listeners too
    private val socketGeneration = MutableStateFlow(0)
    private val socketOpened = AtomicBoolean(false)

    @Volatile
    private var socketFlow = newSocketFlow()

    private fun newSocketFlow(): Flow<SocketEvent> {
    val flowScope = CoroutineScope(Job(job))
    return flow<SocketEvent> {
        socketMessages.collect(StringToEventCollector(this, this@WebSocketRepositoryImpl))
    }.onEach {
        SocketEventHandler(this@WebSocketRepositoryImpl)(it)
    }.onStart {
        OnStartCollector(this@WebSocketRepositoryImpl)(this)
    }.catch {
        FlowErrorHandler()(this, it)
    }.onCompletion {
        FlowCompletionHandler(this@WebSocketRepositoryImpl)(this, it)
        socketFlow = newSocketFlow()
        // Not after a failed connect, which current listeners would otherwise retry at once, again and again
        if (socketOpened.getAndSet(false)) socketGeneration.value++
        flowScope.cancel()
    }.shareIn(
        scope = flowScope,
        started = SharingStarted.WhileSubscribed(5000, 0),
        replay = 1
    )
    }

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
     * Runs [loader], first waiting up to [ApplicantPollingConfig.waitTimeoutMs] for the socket
     * to connect when [ApplicantPollingConfig.waitForConnection] is set and the socket is down.
     *
     * If the wait times out and [ApplicantPollingConfig.armedRefresh] is set, a data refresh
     * is armed to run once the socket connects.
     */
    suspend fun withLiveIfPossible(
        tag: String,
        loader: ApplicantLoadLambda,
    ): Any? {
        // The socket is only opened while the shared flow is being collected, so with no collector
        // the wait below can only time out.
        if (subscriberCount.get() == 0) {
            AppLogger.e(TAG, "withLiveIfPossible($tag): no active subscribers, the socket cannot connect", null)
        }
        val config = ApplicantPollingConfig.loader.getPollingConfig()
        if (config.waitForConnection && connectionState.value != ConnectionState.CONNECTED) {
            AppLogger.d(TAG, "withLiveIfPossible($tag): socket is down, waiting up to ${config.waitTimeoutMs}ms", null)
            // first returns the CONNECTED value, so a null result means the timeout elapsed.
            val live = withTimeoutOrNull(config.waitTimeoutMs.toDuration(DurationUnit.MILLISECONDS)) {
                connectionState.first { it == ConnectionState.CONNECTED }
            }
            when {
                live != null -> {
                    AppLogger.d(TAG, "withLiveIfPossible($tag): socket came up", null)
                }
                config.armedRefresh -> {
                    refreshArmed.set(true)
                    AppLogger.d(TAG, "withLiveIfPossible($tag): wait timed out, arming refresh on connect", null)
                    // The timeout may have coincided with the connect.
                    if (connectionState.value == ConnectionState.CONNECTED) {
                        triggerArmedRefresh("connected while arming")
                    }
                }
                else -> {
                    AppLogger.d(TAG, "withLiveIfPossible($tag): wait timed out", null)
                }
            }
        }
        // The loader runs in every case; the wait only gives the socket a chance to be up first.
        return loader()
    }

    /**
     * Consumes the armed flag and launches a data refresh once.
     *
     * Set by [withLiveIfPossible] when a data load timed out waiting for the socket.
     */
    fun triggerArmedRefresh(reason: String) {
        // compareAndSet makes this one-shot: if both the arming path and the connect transition
        // get here, only one refresh is launched per arming.
        if (!refreshArmed.compareAndSet(true, false)) return
        AppLogger.d(TAG, "armed data refresh triggered ($reason)", null)
        val repository = dynamicRepository
        // Launched on the repository's own scope and dispatcher, so the refresh outlives the
        // caller.
        repository.scope.launch(repository.dispatcher) { repository.startUpdates() }
    }

    /**
     * topic is used only in the subscribe and unsubscribe logs, not to filter events.
     */
    override fun <T : SocketEvent> listenEvents(topic: String): Flow<T> = socketGeneration
        .flatMapLatest { socketFlow }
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
            // Run a refresh that was armed while the socket was down.
            if (newState == WebSocketRepository.ConnectionState.CONNECTED) triggerArmedRefresh("socket connected")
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

    private companion object {
        private const val TAG = "WebSocketRepository"
    }
}
