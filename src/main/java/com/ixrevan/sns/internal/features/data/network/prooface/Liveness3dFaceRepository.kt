package com.ixrevan.sns.internal.features.data.network.prooface

import com.ixrevan.sns.internal.core.domain.AppSettings
import com.ixrevan.sns.internal.features.data.model.prooface.LivenessMessage
import com.ixrevan.sns.internal.features.data.model.prooface.LivenessMessageType
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.IOException

/**
 * The liveness session's own websocket ({baseUrl}ws/iframe?token=): [startSession] opens it and
 * asks the server for a session, every message of the server comes back to the callback as a
 * [Liveness3dFaceRepository.LivenessRepositoryResult], [send] hands frames to it.
 */
internal interface LivenessRepository {
    var webSocket: WebSocket?

    fun startSession(callback: LivenessRepositoryResultLambda)

    suspend fun send(message: LivenessMessage)

    suspend fun stopSession()
}

internal fun interface LivenessRepositoryResultLambda {
    fun onResult(result: Liveness3dFaceRepository.LivenessRepositoryResult)
}

internal class Liveness3dFaceRepository(
    private val httpClient: OkHttpClient,
    private val settings: AppSettings,
    private val json: Json,
) : LivenessRepository {

    /** What the server tells the session. */
    sealed interface LivenessRepositoryResult

    @Volatile
    override var webSocket: WebSocket? = null

    override fun startSession(callback: LivenessRepositoryResultLambda) {
        val listener = object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val result = runCatching { LivenessEvents.parse(json, text) }.getOrElse { LivenessErrorEvent(it) }
                callback.onResult(result)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                ProofaceLogger.log("Liveness3dFaceRepository: socket failed: $t")
                callback.onResult(LivenessErrorEvent(t))
            }
        }
        val request = Request.Builder().url("${settings.baseUrl}ws/iframe?token=${settings.token}").build()
        val socket = httpClient.newWebSocket(request, listener)
        webSocket = socket
        socket.send(json.encodeToString(LivenessMessage.serializer(), LivenessMessage(LivenessMessageType.livenessStart.type)))
    }

    override suspend fun send(message: LivenessMessage) {
        val socket = webSocket ?: throw IOException("liveness socket is closed")
        if (!socket.send(json.encodeToString(LivenessMessage.serializer(), message))) throw IOException("liveness socket refused the message")
    }

    override suspend fun stopSession() {
        webSocket?.let {
            it.send(json.encodeToString(LivenessMessage.serializer(), LivenessMessage(LivenessMessageType.livenessStop.type)))
            it.close(1000, "stop")
        }
        webSocket = null
    }
}
