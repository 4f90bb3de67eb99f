package com.ixrevan.sns.internal.core.exception

import com.ixrevan.sns.internal.core.domain.CoreDependencies

class PendingReportsLambda(private val owner: CoreDependencies) {
    /**
     * Its result becomes the reason handed to every crash reporter.
     */
    suspend operator fun invoke() = owner.pendingReportSender.send()
}
