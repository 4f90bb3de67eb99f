/*
 * Forwards a host state only if its identifier equals this filter's trimmed identifier, and sends
 * null for a mismatch or a null input. Only the filter's side is trimmed.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host

import kotlinx.coroutines.flow.FlowCollector

internal class IdentifierFilter(
    private val downstream: FlowCollector<HostState?>,
    private val identifier: String,
) :
    FlowCollector<@JvmSuppressWildcards HostState?> {
    override suspend fun emit(value: HostState?) {
        downstream.emit(value?.takeIf { it.identifier == identifier.trim() })
    }
}
