/*
 * Wraps a mutable list of feature flags, printed under the name FeatureFlags.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

internal data class FeatureFlagList(
    val list: ArrayList<FeatureFlag>,
) {
    override fun toString(): String = "FeatureFlags(list=$list)"
}
