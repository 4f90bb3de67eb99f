/*
 * Carries a nullable level name, the only field of this model.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

internal data class ApplicantReview(
    val levelName: String?,
)
