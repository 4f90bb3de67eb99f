/*
 * Request body carrying the state version when moving navigation forward or back.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ServerNavigationMoveRequest(
    val version: String?
)
