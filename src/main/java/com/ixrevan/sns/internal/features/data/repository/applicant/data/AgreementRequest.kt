package com.ixrevan.sns.internal.features.data.repository.applicant.data

import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementContent
import kotlinx.serialization.Serializable

/** The agreements the applicant accepts. */
@Serializable
data class AgreementRequest(
    val applicantAgreements: List<String>,
)

/** The agreement the server recorded. */
@Serializable
data class AgreementResponse(
    val agreement: AgreementContent? = null,
)
