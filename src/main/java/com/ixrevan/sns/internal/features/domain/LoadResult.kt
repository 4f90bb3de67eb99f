/*
 * Bundles an agreement config, applicant data and localized strings into one immutable value.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

/**
 * As a data class, equality, hashing and copy cover all three fields.
 */
internal data class LoadResult(
    val config: AgreementConfig,
    val applicant: ApplicantData,
    val strings: LocalizedStrings
) {
    /**
     * The text starts with "Result(" rather than the class name, and each field is shown through
     * its own toString.
     */
    override fun toString(): String = "Result(config=$config, applicant=$applicant, strings=$strings)"
}
