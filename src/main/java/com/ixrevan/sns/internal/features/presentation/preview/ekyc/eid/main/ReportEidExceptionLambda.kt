package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import kotlinx.coroutines.CoroutineScope

/**
 * Reports the code of the eID exception reason; the returned result is ignored.
 */
internal class ReportEidExceptionLambda(
    private val viewModel: EidMainViewModel,
    private val reason: SNSEidExceptionReason,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Only the reason's code is passed on; the coroutine scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.errorReporter.reportEidError(reason.code)
    }
}
