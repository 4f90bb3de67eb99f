package com.ixrevan.sns.internal.core.domain

import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig

/** Where the session's current access token is read. */
interface TokenRepository {
    suspend fun getToken(): String
}

/**
 * The applicant's data source: the session's token (as the device-fingerprint module reaches it)
 * and the applicant's SDK config (as the settings read it). The dynamic repository is the one source.
 */
interface ApplicantDataSource : TokenRepository {
    suspend fun getAgreementConfig(): AgreementConfig?
}
