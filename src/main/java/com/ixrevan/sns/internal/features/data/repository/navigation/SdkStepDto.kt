/*
 * Serializable server step. stepType is its only required field, and idDocSetType and idDocSet are
 * read only when stepType is idDocSet.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation

import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto
import kotlinx.serialization.Serializable

@Serializable
data class SdkStepDto(
    val stepType: String,
    val idDocSetType: String? = null,
    val restriction: RestrictionDto? = null,
    val idDocSet: IdDocSetDto? = null,
)
