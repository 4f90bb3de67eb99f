/*
 * Holds the applicant, agreement config and raw maps of genders, countries and states. All of them
 * default to empty or null, and allCountries defaults to the given countries.
 */
package com.ixrevan.sns.internal.features.domain.appdata

import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData

internal data class ApplicantDataResources(
    val applicant: ApplicantData? = null,
    val appConfig: AgreementConfig? = null,
    val genders: Map<*, *> = emptyMap<Any, Any?>(),
    val countries: Map<*, *> = emptyMap<Any, Any?>(),
    val allCountries: Map<*, *> = countries,
    val countryStates: Map<*, *> = emptyMap<Any, Any?>()
)
