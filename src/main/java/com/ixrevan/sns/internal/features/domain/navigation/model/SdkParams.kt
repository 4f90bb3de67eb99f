/*
 * Groups nullable parameters; the untyped Map<*, *> fields need casts when read.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

internal data class SdkParams(
    val documentsByCountries: Map<*, *>?,
    val tinCountryInfo: Map<*, *>?,
    val passiveLiveness: Boolean?,
)
