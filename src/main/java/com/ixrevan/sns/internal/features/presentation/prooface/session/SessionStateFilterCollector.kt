/*
 * Passes on every ProofaceEvent, accepted or not, and drops any other value without error.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.presentation.prooface.ProofaceEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SessionStateFilterCollector(private val downstream: FlowCollector<Any>) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is ProofaceEvent) {
            downstream.emit(value)
        }
    }
}
