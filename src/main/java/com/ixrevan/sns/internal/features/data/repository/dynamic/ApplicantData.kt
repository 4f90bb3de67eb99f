/*
 * Bundles the load results for the applicant, app config, localized strings and feature flags,
 * along with an action-flow marker, and tells callers when a reload is needed.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.model.common.SDKApplicantData
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData as Applicant

internal data class ApplicantData(
    val applicant: LoadResult<Applicant>,
    val config: LoadResult<AppConfig>,
    val strings: LoadResult<LocalizedStrings>,
    val featureFlags: LoadResult<FeatureFlagList>,
    val isActionFlow: Boolean,
) {
    /**
     * True when the applicant, config or strings has no value, or, in an action flow, the
     * successful applicant is not SDKApplicantData. Feature flags are not checked.
     */
    val needsRefresh: Boolean
        get() = applicant.getOrNull() == null || config.getOrNull() == null || strings.getOrNull() == null
                || isActionFlow && applicant.successValueOrNull() !is SDKApplicantData

    override fun toString(): String =
        "Data(applicant=$applicant, config=$config, strings=$strings, featureFlags=$featureFlags, isActionFlow=$isActionFlow)"
}
