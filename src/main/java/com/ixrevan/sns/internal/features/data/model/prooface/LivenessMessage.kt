package com.ixrevan.sns.internal.features.data.model.prooface

import kotlinx.serialization.Serializable

/**
 * One message of the SDK to the liveness server: its [type] (a [LivenessMessageType]), the
 * session it belongs to and its data.
 */
@Serializable
data class LivenessMessage(val type: String, val sessionId: String? = null, val data: FrameData? = null)

/** A packed frame: base64 of the encrypted blocks. */
@Serializable
data class FrameData(val message: String)

enum class LivenessMessageType(val type: String) {
    livenessStart("livenessStart"), livenessFragment("livenessFragment"), livenessStop("livenessStop")
}
