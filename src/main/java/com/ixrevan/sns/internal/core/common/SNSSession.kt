package com.ixrevan.sns.internal.core.common

/** The running SDK session: the server [url] (ending in "/") that it talks to. */
class SNSSession(val url: String)

/** The session of the running SDK; the launch sets it. */
object SNSSessionHolder {
    @JvmField
    @Volatile
    var initialized: Boolean = false

    @JvmField
    @Volatile
    var session: SNSSession? = null

    fun set(session: SNSSession) {
        this.session = session
        initialized = true
    }
}
