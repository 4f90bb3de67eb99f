/*
 * Serializable holder for the optional idDocSet details; each field is null when the server omits
 * it.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation

import kotlinx.serialization.Serializable

@Serializable
data class IdDocSetDto(
    val videoRequired: String? = null,
    val questionnaireDefId: String? = null,
    val captureMode: String? = null,
)
