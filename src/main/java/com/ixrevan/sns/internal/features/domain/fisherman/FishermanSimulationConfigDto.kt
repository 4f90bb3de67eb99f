package com.ixrevan.sns.internal.features.domain.fisherman

import kotlinx.serialization.Serializable

/**
 * Both fields default to null so JSON missing either key still decodes.
 */
@Serializable
internal data class FishermanSimulationConfigDto(
    val visitorId: String? = null,
    val requestId: String? = null,
)
