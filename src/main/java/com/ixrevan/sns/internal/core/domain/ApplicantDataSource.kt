package com.ixrevan.sns.internal.core.domain

import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig

/**
 * The applicant's SDK config as the settings read it; the dynamic repository is the one source.
 */
interface ApplicantDataSource {
    suspend fun getAgreementConfig(): AgreementConfig?
}
