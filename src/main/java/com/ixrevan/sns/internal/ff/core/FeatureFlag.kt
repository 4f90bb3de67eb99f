package com.ixrevan.sns.internal.ff.core

import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.ff.model.FeatureFlagResponse

/**
 * One feature flag: the state the SDK's config gave under [name], or [default] while the config
 * doesn't set it.
 */
class FeatureFlag(val name: String, private val default: FeatureFlagResponse = FeatureFlagResponse()) {

    fun value(): FeatureFlagResponse = FeatureFlags.state[name] ?: default

    fun isEnabled(): Boolean = value().enabled

    override fun toString(): String = "FeatureFlag($name=${value()})"
}
