/*
 * Ends a session for one completion result: after a 300 ms delay it fires a completion event on
 * the view model, calls the SDK's complete handler if one is set, shuts the SDK down, then closes
 * and clears the view model's fisherman SDK.
 */
package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.delay

internal class CompletionShutdownLambda(
    private val viewModel: AppViewModel,
    private val completionResult: SNSCompletionResult
) {
    suspend operator fun invoke() {
        delay(300L)
        viewModel.fireEvent(CompletionEvent(completionResult))
        // Handler exceptions are only logged, so shutdown and cleanup still run.
        try {
            SNSMobileSDK.completeHandler?.onComplete(
                completionResult,
                SNSMobileSDK.getState()
            )
        } catch (e: Exception) {
            AppLogger.e("SNSAppViewModel2", e.message ?: "", e)
        }
        SNSMobileSDK.shutdown()
        val fishermanManager = viewModel.fishermanManager
        AppLogger.d("Fisherman", "Closing Fisherman SDK", null)
        fishermanManager.fishermanSdk?.close()
        fishermanManager.fishermanSdk = null
    }
}
