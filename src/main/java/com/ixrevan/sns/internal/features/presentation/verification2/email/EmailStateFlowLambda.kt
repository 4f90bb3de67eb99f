/*
 * Relays to the collector a flow chosen by a nullable code: the router's latest-attempt stream
 * wrapped together with that code, or a single null emission when the code is null.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import com.ixrevan.sns.internal.features.presentation.verification2.host.HostStringFlow
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class EmailStateFlowLambda(
    private val viewModel: EmailViewModel,
) : suspend (FlowCollector<Any?>, String?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, code: String?) {
        val flow: Flow<Any?> = if (code != null) {
            // The cast requires the host to be a VerificationHostViewModel.
            HostStringFlow((viewModel.host as VerificationHostViewModel).router.latestAttemptFlow, code)
        } else {
            flowOf(null)
        }
        return collector.emitAll(flow)
    }
}
