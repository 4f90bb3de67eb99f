/*
 * Serializable navigation flags from the server; each may be missing, which the mapper reads as
 * false.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SdkNavigationDto(
    val canGoBack: Boolean? = null,
    val canGoForward: Boolean? = null,
    val canSkip: Boolean? = null,
)
