package com.ixrevan.sns.core.data.listener

/** Asked for a new access token when the server refuses the current one; null means none. */
fun interface TokenExpirationHandler {
    fun onTokenExpired(): String?
}
