/*
 * Wraps a collector so that only host states whose identifier equals the email currently typed are
 * passed downstream; states for any other address are dropped.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import com.ixrevan.sns.internal.features.presentation.verification2.host.HostState
import kotlinx.coroutines.flow.FlowCollector

internal class EmailDistinctCollector(
    private val downstream: FlowCollector<HostState>,
    private val viewModel: EmailViewModel,
) : FlowCollector<HostState> {
    override suspend fun emit(value: HostState) {
        if (viewModel.emailInput.value == value.identifier) {
            downstream.emit(value)
        }
    }
}
