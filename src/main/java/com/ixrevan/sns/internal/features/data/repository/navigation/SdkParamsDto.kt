/*
 * Optional SDK parameters from the server. The map values are contextual, so the Json instance
 * must have a contextual serializer registered for Any to decode them.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation

import com.ixrevan.sns.internal.features.data.model.common.remote.EKycConfigDto
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class SdkParamsDto(
    val documentsByCountries: Map<String, @Contextual Any>? = null,
    val tinCountryInfo: Map<String, @Contextual Any>? = null,
    val eKycConfig: EKycConfigDto? = null,
    val passiveLiveness: Boolean? = null,
)
