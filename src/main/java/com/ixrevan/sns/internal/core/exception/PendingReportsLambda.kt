package com.ixrevan.sns.internal.core.exception

import com.ixrevan.sns.internal.core.domain.CoreDependencies

class PendingReportsLambda(private val owner: CoreDependencies) {
    /**
     * Its result becomes the reason handed to every crash reporter: the pending reports are sent
     * first, which leaves nothing to add.
     */
    suspend operator fun invoke(): String? {
        owner.pendingReportSender.send()
        return null
    }
}
