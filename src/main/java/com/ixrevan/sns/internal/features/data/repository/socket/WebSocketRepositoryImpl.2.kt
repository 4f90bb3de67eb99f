package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.core.common.JsonFactory
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.domain.AppSettings
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.features.data.repository.dynamic.ApplicantPollingConfig
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepositoryImpl
import com.ixrevan.sns.internal.features.data.repository.socket.WebSocketRepository.ConnectionState
import com.ixrevan.sns.internal.features.domain.appdata.ApplicantLoadLambda
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.nio.charset.StandardCharsets
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class WebSocketRepositoryImpl(
    private val httpClient: OkHttpClient,
    baseUrl: String,
    private val dynamicRepository: DynamicRepository,
    private val scope: CoroutineScope,
    settings: AppSettingsImpl,
) : SocketEventMarker {

    private val settings: AppSettings = settings
    private val baseUrl = "${baseUrl}ws/iframe?token="
    private val json: Json = JsonFactory.create(SNSCore.config)

    private val subscriberCount = java.util.concurrent.atomic.AtomicInteger(0)
    private val refreshArmed = java.util.concurrent.atomic.AtomicBoolean(false)
    private val sharedFlow: SharedFlow<SocketEvent?> by lazy { createSharedFlow(this) }
    private val mutableState = MutableStateFlow(ConnectionState.DISCONNECTED)
    public val connectionState: StateFlow<ConnectionState> = mutableState.asStateFlow()

    /**
     * Runs [loader], first waiting up to [ApplicantPollingConfig.waitTimeoutMs] for the socket
     * to connect when [ApplicantPollingConfig.waitForConnection] is set and the socket is down.
     *
     * If the wait times out and [ApplicantPollingConfig.armedRefresh] is set, a data refresh
     * is armed to run once the socket connects.
     */
    public suspend fun withLiveIfPossible(
        tag: String,
        loader: ApplicantLoadLambda,
    ): Any? {
        // The socket is only opened while the shared flow is being collected, so with no collector
        // the wait below can only time out.
        if (subscriberCount.get() == 0) {
            AppLogger.e(TAG, "withLiveIfPossible($tag): no active subscribers, the socket cannot connect", null)
        }
        val config = ApplicantPollingConfig.configParser.current()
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
    public fun triggerArmedRefresh(reason: String) {
        // compareAndSet makes this one-shot: if both the arming path and the connect transition
        // get here, only one refresh is launched per arming.
        if (!refreshArmed.compareAndSet(true, false)) return
        AppLogger.d(TAG, "armed data refresh triggered ($reason)", null)
        val repository = dynamicRepository as DynamicRepositoryImpl
        // Launched on the repository's own scope and dispatcher, so the refresh outlives the
        // caller.
        repository.scope.launch(repository.dispatcher) { repository.startUpdates() }
    }

    public fun updateConnectionState(state: ConnectionState, reason: String) {
        val prevState = mutableState.value
        if (prevState != state) {
            AppLogger.d(TAG, "connection state: $prevState -> $state ($reason)", null)
        }
        mutableState.value = state
        // Only a change into CONNECTED fires the refresh; setting CONNECTED again does not.
        if (prevState != state && state == ConnectionState.CONNECTED) {
            // Run a refresh that was armed while the socket was down.
            triggerArmedRefresh("socket connected")
        }
    }

    private companion object {
        private const val TAG = "WebSocketRepository"

        private fun createSharedFlow(repository: WebSocketRepositoryImpl): SharedFlow<SocketEvent?> {
            return callbackFlow<SnsWebSocket> {
                val listener = object : WebSocketListener() {
                    override fun onOpen(
                        webSocket: WebSocket,
                        response: Response,
                    ) {
                        repository.updateConnectionState(ConnectionState.CONNECTED, "onOpen")
                        // trySend never suspends, which matters because listener callbacks run on
                        // OkHttp's thread. Its result is ignored, so a send into a closed channel
                        // is dropped.
                        trySend(SnsWebSocket.Connected(webSocket))
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        AppLogger.d(TAG, "onClosing(code=$code reason='$reason', $webSocket), closing the socket", null)
                        trySend(SnsWebSocket.Closing(webSocket, code, reason))
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        AppLogger.d(TAG, "onClosed(code=$code reason='$reason', $webSocket) , closed", null)
                        repository.updateConnectionState(ConnectionState.DISCONNECTED, "onClosed")
                        trySend(SnsWebSocket.Closed(webSocket, code, reason))
                    }

                    override fun onMessage(
                        webSocket: WebSocket,
                        text: String,
                    ) {
                        trySend(SnsWebSocket.Message(webSocket, text))
                    }

                    override fun onMessage(
                        webSocket: WebSocket,
                        bytes: ByteString,
                    ) {
                        // Binary frames are read as UTF-8 and handled exactly like text frames.
                        trySend(SnsWebSocket.Message(webSocket, bytes.string(StandardCharsets.UTF_8)))
                    }

                    override fun onFailure(
                        webSocket: WebSocket,
                        t: Throwable,
                        response: Response?,
                    ) {
                        repository.updateConnectionState(ConnectionState.DISCONNECTED, "onFailure")
                        trySend(SnsWebSocket.Failure(webSocket, t, response))
                        // Cancelling the producer ends the callbackFlow, which runs awaitClose and
                        // then onCompletion.
                        cancel("onFailure", t)
                    }
                }

                // The token is read on every connect, so a new upstream run uses the current
                // token. The base URL is joined directly, so it must end with a slash.
                val url = repository.baseUrl + repository.settings.token
                AppLogger.d(TAG, "Start websocket connection", null)
                val request = Request.Builder().url(url).build()
                val webSocket = repository.httpClient.newWebSocket(request, listener)
                awaitClose {
                    // 1000 is the normal-closure code. close returns false when the socket is
                    // already closing, closed or cancelled, for example after onFailure.
                    when (webSocket.close(1000, "Flow is closed externally")) {
                        true -> AppLogger.d(TAG, "Web socket has been closed successfully", null)
                        false -> AppLogger.d(TAG, "Failed to close web socket: awaitClose { webSocket.close() }", null)
                    }
                }
            }.map { message ->
                when (message) {
                    is SnsWebSocket.Message -> runCatching {
                        repository.json.decodeFromString(SocketEvent.serializer(), message.text)
                    }.getOrElse { e ->
                        AppLogger.e(TAG, "Failed to decode incoming event", e)
                        // A frame that fails to decode becomes a null event instead of ending the
                        // stream; non-message signals map to null as well.
                        null
                    }
                    else -> null
                }
            }.conflate().onEach { event ->
                when (event) {
                    // Wake-up signal: try the catch-up endpoint, fall back to the regular poll cycle.
                    is SocketEvent.StateChanged -> repository.scope.launch {
                        if (!repository.dynamicRepository.tryCatchUp(event.data.idDocSubTypes)) {
                            repository.dynamicRepository.startUpdates()
                        }
                    }
                    else -> Unit
                }
            }.onStart {
                // onStart sits before shareIn, so it runs once per upstream start, not per
                // downstream subscriber. The count is 1 while the shared connection runs.
                repository.subscriberCount.incrementAndGet()
                AppLogger.d(TAG, "onStart: subscribed to socket events", null)
            }.catch {
                // An error in the upstream or in onEach is logged here and ends the flow instead
                // of reaching the sharing scope. onCompletion still runs afterwards.
                AppLogger.e(TAG, "An error during socket event processing: ${it.message}", it)
            }.onCompletion { cause ->
                repository.subscriberCount.decrementAndGet()
                // Every ending marks the socket down: normal completion, cancellation, the idle
                // timeout and failure.
                repository.updateConnectionState(ConnectionState.DISCONNECTED, "flow completed: $cause")
            }.shareIn(
                repository.scope,
                // Idle timeout after which the shared callbackFlow is closed (the WebSocket disconnects).
                SharingStarted.WhileSubscribed(
                    stopTimeoutMillis = ApplicantPollingConfig.configParser.current().stopTimeoutMs,
                ),
            )
        }
    }
}
