package com.ixrevan.sns.internal.features.presentation.verification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Fires [RequestCodeEvent] after a short delay.
 */
internal fun delayedRequestCodeEvent(viewModel: VerificationViewModel): suspend CoroutineScope.() -> Unit = {
    delay(2000L)
    viewModel.fireEvent(RequestCodeEvent)
}
