package com.ixrevan.sns.internal.features.presentation.verification2.phone

import com.ixrevan.sns.internal.features.presentation.verification2.host.HostState
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the host states that belong to the phone currently entered
internal class FilteredHostStateCollector(
    private val collector: FlowCollector<HostState>,
    private val viewModel: PhoneVerificationViewModel
) : FlowCollector<HostState> {

    override suspend fun emit(hostState: HostState) {
        val phone = viewModel.stateMachine.phoneValue.value
        // With no phone entered, only host states whose identifier is null pass.
        if (phone?.phone == hostState.identifier) {
            collector.emit(hostState)
        }
    }
}
