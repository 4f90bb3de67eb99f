package com.ixrevan.sns.internal.features.presentation.verification2.phone

import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequestFailed
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only [CodeRequestFailed] events to [downstream]; all other events are dropped.
 */
class ValidationFilterCollector(
    private val downstream: FlowCollector<Any>,
) : FlowCollector<Any> {

    /**
     * Nothing is buffered or rethrown for dropped events, so upstream emits of other types
     * complete without suspending.
     */
    override suspend fun emit(value: Any) {
        if (value is CodeRequestFailed) {
            // Suspends until the downstream collector has handled the value.
            downstream.emit(value)
        }
    }
}
