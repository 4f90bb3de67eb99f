/*
 * Holds a nullable banner value and a flag saying whether global progress is visible.
 */
package com.ixrevan.sns.internal.features.presentation.status.model

import com.ixrevan.sns.internal.features.presentation.status.U

internal data class SNSApplicantStatusSumsubIdBannerState(
    val banner: U?,
    val isGlobalProgressVisible: Boolean,
)
