package com.ixrevan.sns.internal.features.domain.navigation.model

/**
 * Main model for server navigation state
 */
internal data class ServerNavigationState(
    val navigation: SdkNavigation,
    val step: SdkNavigationStep,
    val version: String?,
    val params: SdkParams?,
    val applicantReview: ApplicantReview?,
)
