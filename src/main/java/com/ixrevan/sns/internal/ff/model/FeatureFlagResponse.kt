package com.ixrevan.sns.internal.ff.model

import kotlinx.serialization.Serializable

// State of a single feature flag
@Serializable
data class FeatureFlagResponse(
    val experiment: Boolean = false,
    val enabled: Boolean = false,
    val value: String? = null
) {
    /**
     * Empty companion, declared so extension functions can be attached to
     * FeatureFlagResponse.Companion.
     */
    companion object
}
