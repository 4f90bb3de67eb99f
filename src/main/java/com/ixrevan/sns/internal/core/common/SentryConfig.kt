package com.ixrevan.sns.internal.core.common

import android.content.Context
import com.ixrevan.sns.internal.core.domain.AppSettings
import com.ixrevan.sns.internal.core.exception.PendingReportSender
import com.ixrevan.sns.internal.log.cacher.LogCacher

/**
 * Sends the crash records of a cacher to the crash endpoint of the session's server
 * ({url}resources/serviceLogger/crash), where the service log keeps them.
 */
class SentryConfig(
    private val context: Context,
    private val url: String,
    private val domainConfig: AppSettings,
    private val sender: PendingReportSender,
) : LogCacher.Sender {

    val endpoint: String get() = url.trimEnd('/') + "/resources/serviceLogger/crash"

    override suspend fun send(value: ByteArray?): Boolean = value != null && sender.post(endpoint, value)
}
