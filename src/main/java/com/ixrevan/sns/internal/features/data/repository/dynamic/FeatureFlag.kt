/*
 * Names a feature flag and holds its enabled state and optional string value.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

internal data class FeatureFlag(
    val name: String,
    val isEnabled: Boolean,
    val value: String?,
)
