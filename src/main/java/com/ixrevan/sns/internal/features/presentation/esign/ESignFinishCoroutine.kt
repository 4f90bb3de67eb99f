/*
 * Ends the e-sign flow by asking the view model to finish with reason COMPLETED; the scope
 * argument is unused.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.core.common.FinishReason
import kotlinx.coroutines.CoroutineScope

internal class ESignFinishCoroutine(
    private val viewModel: ESignViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.finish(FinishReason.COMPLETED)
    }

}
