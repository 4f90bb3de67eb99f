package com.ixrevan.sns.internal.features.data.repository.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ApplicantReviewDto(
    val levelName: String? = null,
)
