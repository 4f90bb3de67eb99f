package com.ixrevan.sns.internal.core.domain

/**
 * The settings of an SDK session: the server's base URL (ending in "/") and the access token.
 */
interface AppSettings {
    val baseUrl: String
    val token: String

    /** Takes a renewed access token. */
    fun put(token: String)
}

class AppSettingsImpl(override val baseUrl: String, @Volatile override var token: String) : AppSettings {
    override fun put(token: String) {
        this.token = token
    }
}
