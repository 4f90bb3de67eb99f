package com.ixrevan.sns.internal.core.domain

/** Where the session's current access token is read. */
internal interface TokenRepository {
    suspend fun getToken(): String
}

/** The applicant's data source as the device-fingerprint module reaches it: the session's token. */
internal interface ApplicantDataSource : TokenRepository
