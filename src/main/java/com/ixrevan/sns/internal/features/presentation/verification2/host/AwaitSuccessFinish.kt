/*
 * Finishes the verification host from its first data snapshot, reporting a success termination
 * only when the applicant's review is completed and finishing with default arguments otherwise.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host

import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.features.data.model.common.ReviewStatusType
import kotlinx.coroutines.flow.first

internal class AwaitSuccessFinish(
    private val host: VerificationHostViewModel,
) {

    suspend operator fun invoke() {
        // first() suspends until the flow emits, then stops collecting, so only that one holder is
        // examined.
        val holder = host.dataFlow.first()
        val applicant = holder.applicant

        host.finish(
            if (applicant?.review?.reviewStatus == ReviewStatusType.Completed) {
                FinishArgs(true, SNSCompletionResult.SuccessTermination)
            } else {
                FinishArgs()
            },
        )
    }
}
