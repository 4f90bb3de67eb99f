package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.ApplicantHelper
import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementItem
import com.ixrevan.sns.internal.ff.FeatureFlags

internal object SecondSideHelper {

    /** The keywords of the agreements that stand for the second side (custom privacy texts). */
    @JvmField
    val customPrivacyKeys = listOf("customPrivacyNote", "customPrivacyLink")

    /**
     * Seamless mode never opens the second-side branch.
     *
     * Otherwise a second side is requested when both of the following hold:
     * 1. The applicant has no second-side data and the backend flag is off.
     * 2. The agreements list carries more than one entry once the
     *    items containing second-side keys are filtered out.
     */
    fun shouldRequestSecondSide(
        config: AgreementConfig,
        applicant: ApplicantData,
        agreements: List<AgreementItem>?
    ): Boolean {
        // isSeamlessMode may be null; only an explicit true counts as seamless.
        if (ApplicantHelper.isSeamlessMode(config) == true) return false
        if (hasSecondSideData(applicant)) return false

        // Null agreements never request a second side.
        val list = agreements ?: return false
        if (list.isEmpty()) return false
        // Example: three agreements with one holding a second-side key gives 2 visible, so a
        // second side is requested.
        val visibleCount = list.count { !containsSecondSideKeyword(it) }
        return visibleCount > 1
    }

    fun containsSecondSideKeyword(item: AgreementItem): Boolean {
        val keywords = item.content?.keywords
        // Items with null content or no keywords never count as second-side ones.
        if (keywords.isNullOrEmpty()) return false
        return keywords.any { it in customPrivacyKeys }
    }

    /**
     * Either existing secondSideData or the enabled backend flag is enough to skip the request.
     */
    fun hasSecondSideData(applicant: ApplicantData) = (applicant.secondSideData != null) || FeatureFlags.secondSideFromBackend.isEnabled()
}
