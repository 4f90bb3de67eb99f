package com.ixrevan.sns.internal.features.presentation.verification

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs a failure of building the state and finishes the step abnormally.
 */
internal fun buildStateErrorHandler(viewModel: VerificationViewModel): suspend FlowCollector<Any?>.(Throwable) -> Unit =
    { error ->
        AppLogger.e("SNSVerificationStepViewModel", "Verification step. Error building state", error)
        viewModel.finishAbnormal("Verification step. Error building state")
    }
