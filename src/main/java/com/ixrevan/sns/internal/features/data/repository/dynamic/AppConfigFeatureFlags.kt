/*
 * Pairs an agreement configuration with a feature flag list in one immutable value.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig

internal data class AppConfigFeatureFlags(
    val config: AgreementConfig,
    val featureFlags: FeatureFlagList,
)
