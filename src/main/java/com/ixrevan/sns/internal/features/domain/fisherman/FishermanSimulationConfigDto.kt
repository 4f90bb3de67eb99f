/*
 * Serializable shape of the simulation feature-flag JSON, mapping snake_case keys onto two
 * optional ids.
 */
package com.ixrevan.sns.internal.features.domain.fisherman

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class FishermanSimulationConfigDto(
    @SerialName("visitor_id") val visitorId: String? = null,
    @SerialName("request_id") val requestId: String? = null,
)
