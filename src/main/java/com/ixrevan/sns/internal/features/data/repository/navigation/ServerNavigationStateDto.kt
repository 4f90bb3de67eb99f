/*
 * Holds one navigation state response; step has no default, so kotlinx.serialization rejects
 * payloads missing it, while other fields fall back to defaults.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ServerNavigationStateDto(
    val navigation: SdkNavigationDto = SdkNavigationDto(),
    val params: SdkParamsDto? = null,
    val step: SdkStepDto,
    val version: String? = null,
    val applicantReview: ApplicantReviewDto? = null
)
