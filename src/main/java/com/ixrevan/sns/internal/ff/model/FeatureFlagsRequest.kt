package com.ixrevan.sns.internal.ff.model

import kotlinx.serialization.Serializable

// Names of the feature flags whose values are requested
@Serializable
data class FeatureFlagsRequest(
    val requestedFlags: List<String>
) {
    /**
     * Empty companion, declared so extension functions can be attached to
     * FeatureFlagsRequest.Companion.
     */
    companion object
}
