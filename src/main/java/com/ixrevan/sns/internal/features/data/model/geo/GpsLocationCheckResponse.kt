/*
 * Serializable location-check response; every field defaults to null when absent, and address
 * values need a contextual serializer.
 */
package com.ixrevan.sns.internal.features.data.model.geo

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
internal data class GpsLocationCheckResponse(
    val violations: List<String>? = null,
    val address: Map<String, @Contextual Any>? = null,
    val timeToResendInSec: Long? = null
) {
    companion object
}
