/*
 * Picks a flow for a nullable code and relays everything it emits to the given collector,
 * returning only when that flow completes.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class EmailCodeFlowLambda(
    private val viewModel: EmailViewModel,
) : suspend (FlowCollector<Any?>, String?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, code: String?) {
        // A non-null code gets the host countdown keeper's stream for that code, and null yields a
        // single null emission. The cast requires the host to be a VerificationHostViewModel.
        val flow: Flow<Any?> = if (code != null) (viewModel.host as VerificationHostViewModel).countdownKeeper.observeCountdown(code) else flowOf(null)
        return collector.emitAll(flow)
    }
}
