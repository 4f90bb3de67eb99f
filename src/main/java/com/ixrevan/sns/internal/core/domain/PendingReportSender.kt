package com.ixrevan.sns.internal.core.domain

import com.ixrevan.sns.internal.log.cacher.ProcessSinksCoroutine

/**
 * Sends what the SDK's cachers still hold (logs, crash reports).
 */
class PendingReportSender {
    suspend fun send() = ProcessSinksCoroutine().processSinks()
}
