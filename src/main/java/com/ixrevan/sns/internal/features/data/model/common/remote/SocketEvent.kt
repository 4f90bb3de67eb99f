package com.ixrevan.sns.internal.features.data.model.common.remote

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * An event of the websocket: a text frame of JSON whose "type" names the kind.
 */
@Serializable
sealed class SocketEvent {
    abstract val type: String

    /** The applicant changed on the server; [data] names the document sub-types touched. */
    @Serializable
    data class StateChanged(override val type: String = "stateChanged", val data: StateChangedData = StateChangedData()) : SocketEvent()

    companion object {
        /**
         * Decodes one frame; an unknown type becomes [IgnoredSocketEvent].
         */
        fun fromJson(json: Json, text: String): SocketEvent {
            val element = json.parseToJsonElement(text)
            return when (val type = element.jsonObject["type"]?.jsonPrimitive?.content) {
                "stateChanged" -> json.decodeFromJsonElement(StateChanged.serializer(), element)
                "updatesStart" -> json.decodeFromJsonElement(UpdatesStartEvent.serializer(), element)
                "reload" -> json.decodeFromJsonElement(ReloadEvent.serializer(), element)
                "refresh" -> json.decodeFromJsonElement(RefreshEvent.serializer(), element)
                "restart" -> RestartEvent()
                "ping", "pong" -> SilentSocketEvent(type)
                else -> IgnoredSocketEvent(type.orEmpty())
            }
        }
    }
}

@Serializable
data class StateChangedData(val idDocSubTypes: List<String>? = null)

/** A value the server hands the SDK with an event (a renewed access token). */
@Serializable
data class EventPayload(val value: String? = null)

@Serializable
data class UpdatesStartEvent(override val type: String = "updatesStart", val payload: EventPayload? = null) : SocketEvent()

@Serializable
data class ReloadEvent(override val type: String = "reload", val payload: EventPayload? = null) : SocketEvent()

@Serializable
data class RefreshEvent(override val type: String = "refresh", val payload: EventPayload? = null) : SocketEvent()

@Serializable
data class RestartEvent(override val type: String = "restart") : SocketEvent()

@Serializable
data class SilentSocketEvent(override val type: String) : SocketEvent()

@Serializable
data class IgnoredSocketEvent(override val type: String) : SocketEvent()
