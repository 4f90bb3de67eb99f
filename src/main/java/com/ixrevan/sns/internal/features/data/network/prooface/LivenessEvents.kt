package com.ixrevan.sns.internal.features.data.network.prooface

import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The server's liveness session: its key, the frames it wants, whether calibration is off, its answer. */
@Serializable
data class ProofaceSession(
    val sessionKey: String? = null,
    val requiredFragments: Int? = null,
    val calibrationDisabled: Boolean? = null,
    val answer: String? = null,
    val received: Int? = null,
)

/** The session has started (init). */
@Serializable
data class ProofaceStatusEvent(val session: ProofaceSession? = null) : LivenessRepositoryResult

/** The session's answer so far. */
@Serializable
data class ProofaceResultEvent(val session: ProofaceSession? = null) : LivenessRepositoryResult

/** A frame was taken. */
@Serializable
data class ProofaceProgressEvent(val session: ProofaceSession? = null) : LivenessRepositoryResult

data object ProofaceDisabledEvent : LivenessRepositoryResult
data object ProofaceIgnoredEvent : LivenessRepositoryResult
data object LivenessNoopEvent : LivenessRepositoryResult
data object LivenessCompletedEvent : LivenessRepositoryResult
data class LivenessErrorEvent(val exception: Throwable) : LivenessRepositoryResult

internal object LivenessEvents {
    fun parse(json: Json, text: String): LivenessRepositoryResult {
        val element = json.parseToJsonElement(text)
        return when (val type = element.jsonObject["type"]?.jsonPrimitive?.content) {
            "proofaceStatus" -> json.decodeFromJsonElement(ProofaceStatusEvent.serializer(), element)
            "proofaceResult" -> json.decodeFromJsonElement(ProofaceResultEvent.serializer(), element)
            "proofaceProgress" -> json.decodeFromJsonElement(ProofaceProgressEvent.serializer(), element)
            "proofaceDisabled" -> ProofaceDisabledEvent
            "completed" -> LivenessCompletedEvent
            "error" -> LivenessErrorEvent(IllegalStateException(element.jsonObject["message"]?.jsonPrimitive?.content))
            "ping", "pong" -> LivenessNoopEvent
            else -> if (type == null) LivenessNoopEvent else ProofaceIgnoredEvent
        }
    }
}
